/*
 * Builds the user-center row list from cached account state, shows it in a RecyclerView, and turns
 * a row click into the next dialog. The rows depend on the state at the moment onCreate runs. The
 * phone row offers either bind or change, depending on whether a mobile number is cached. The
 * real-name row appears only while the ID card is not verified. A click looks up the row's name
 * and maps it to a ModifyInformationDialog type or to an account switch, so the name strings serve
 * both as labels and as keys.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.FloatWindowDataBean;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.view.widget.TitleBarView;
import com.drametor.gamesdk.module.account.adapter.FloatWindowDetailedAdapter;
import com.drametor.ywsdk.Uwhy;

import java.util.ArrayList;

/**
 * @描述 用户中心：账号、手机、实名、密码、切换账号，点一行打开对应的修改信息弹窗
 */
public class FloatWindowDetailedDialog extends BaseDialog {
    /**
     * Each label is also a case that onItemClick switches on. The values must stay distinct, or
     * two rows would lead to the same action.
     */
    private static final String ACCOUNT = "账号";
    private static final String BIND_PHONE = "绑定手机";
    private static final String CHANGE_PHONE = "换绑手机";
    private static final String VERIFIED = "实名认证";
    private static final String CHANGE_PASSWORD = "修改密码";
    private static final String SWITCH_ACCOUNT = "切换账号";

    private Activity mActivity;
    /**
     * Kept so the follow-up ModifyInformationDialog opens with the same theme as this one.
     */
    private int mThemeResId;
    /**
     * Filled only in onCreate and never cleared.
     */
    private final ArrayList<FloatWindowDataBean> mDataList = new ArrayList<>();

    public FloatWindowDetailedDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
        mThemeResId = themeResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_float_window_detailed_layout"));

        TitleBarView titleBarView = findViewById(MappingDerUtil.getResource(mActivity, "id", "title_bar_view"));
        titleBarView.setText("用户中心");
        titleBarView.setCloseClickListener(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                dismiss();
            }
        });

        String mobile = MemoryCache.getInstance().getMobile();
        mDataList.add(new FloatWindowDataBean(ACCOUNT, SharePreferencesCache.getName()));
        // Example: with no cached mobile, the second row is 绑定手机 showing 未绑定. With a cached
        // mobile, it is 换绑手机 showing the number. Only one of the two phone actions is ever
        // offered.
        if (TextUtils.isEmpty(mobile)) {
            mDataList.add(new FloatWindowDataBean(BIND_PHONE, "未绑定"));
        } else {
            mDataList.add(new FloatWindowDataBean(CHANGE_PHONE, mobile));
        }
        // Verified users get no real-name row, so every row after the phone row moves up by one
        // position.
        if (!MemoryCache.getInstance().isIdCard()) {
            mDataList.add(new FloatWindowDataBean(VERIFIED, "未认证"));
        }
        mDataList.add(new FloatWindowDataBean(CHANGE_PASSWORD, ""));
        mDataList.add(new FloatWindowDataBean(SWITCH_ACCOUNT, ""));
        // This entry's name matches no label constant, so a click on it reaches the default branch
        // and does nothing.
        mDataList.add(new FloatWindowDataBean("navbar", ""));

        RecyclerView recyclerView = findViewById(MappingDerUtil.getResource(mActivity, "id", "rv_float_window_detailed"));
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(new FloatWindowDetailedAdapter(mActivity, mDataList, new ViewOnClickCallback() {
            @Override
            public void onClick(int position) {
                // The position indexes mDataList, the same list the adapter was given, so row
                // order and click mapping stay in step.
                onItemClick(mDataList.get(position).getName());
            }
        }));
    }

    /**
     * ACCOUNT and any unknown name return without closing the dialog. Every other row closes this
     * dialog first, then opens the next screen.
     */
    private void onItemClick(String name) {
        int type;
        switch (name) {
            case BIND_PHONE:
                type = ModifyInformationDialog.BIND_PHONE;
                break;
            case CHANGE_PHONE:
                type = ModifyInformationDialog.CHANGE_PHONE;
                break;
            case VERIFIED:
                type = ModifyInformationDialog.VERIFIED;
                break;
            case CHANGE_PASSWORD:
                type = ModifyInformationDialog.CHANGE_PASSWORD;
                break;
            case SWITCH_ACCOUNT:
                // Closed first so the user center is not left behind the login box that
                // switchAccountLogin opens.
                dismiss();
                Uwhy.getInstance().switchAccountLogin();
                return;
            default:
                return;
        }
        dismiss();
        // A fresh dialog is built each time with the saved theme; type selects which form it
        // shows.
        new ModifyInformationDialog(mActivity, mActivity, mThemeResId).show(type);
    }
}
