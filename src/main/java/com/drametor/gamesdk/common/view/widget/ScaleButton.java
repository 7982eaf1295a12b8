/*
 * Button that enables itself only when every bound InputEditView has text. Each bound view gets a
 * watcher that re-checks all of them after every edit.
 */
package com.drametor.gamesdk.common.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.ArrayList;

/**
 * 按钮：绑定的输入框都有内容时才可点击
 */
public class ScaleButton extends Button {
    private final ArrayList<InputEditView> mInputEditViews = new ArrayList<>();

    public ScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The check also runs immediately, so binding an empty field disables the button at once.
     * Binding the same view twice adds a second watcher but gives the same result.
     */
    public void addInputEditView(InputEditView inputEditView) {
        mInputEditViews.add(inputEditView);
        inputEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshEnabled();
            }
        });
        refreshEnabled();
    }

    /**
     * Any empty field makes the result false. With no views bound this never runs, so the button
     * keeps its XML enabled state.
     */
    private void refreshEnabled() {
        boolean enabled = true;
        for (InputEditView inputEditView : mInputEditViews) {
            if (inputEditView.getText().length() == 0) {
                enabled = false;
            }
        }
        setEnabled(enabled);
    }
}
