/*
 * Title bar inflated from a layout found by name, with a title text and a close view. A click on
 * the close view is forwarded to a ViewOnClickCallback's no-argument onClick.
 */
package com.drametor.gamesdk.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * 标题栏：标题与关闭按钮
 */
public class TitleBarView extends RelativeLayout {
    private TextView tvTitle;
    private View tvClose;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout and both ids are found by name in the host package, so the layout must define
        // tv_title_bar_title and tv_title_bar_close for the setters to work.
        LayoutInflater.from(context).inflate(MappingDerUtil.getResource(context, "layout", "yw_title_bar_view"), this, true);
        tvTitle = findViewById(MappingDerUtil.getResource(context, "id", "tv_title_bar_title"));
        tvClose = findViewById(MappingDerUtil.getResource(context, "id", "tv_title_bar_close"));
    }

    public void setText(String title) {
        tvTitle.setText(title);
    }

    public void showCloseButton(boolean show) {
        // GONE rather than INVISIBLE, so a hidden close button takes no space.
        tvClose.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCloseClickListener(final ViewOnClickCallback callback) {
        // Each call replaces the previous listener, and the callback must be non-null by the time
        // of a click.
        tvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
    }
}
