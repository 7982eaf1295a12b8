/*
 * A non-cancelable dialog that shows the saved account name and counts down 4 s. When the
 * countdown ends, it shows a loading dialog, asks AccountPresenter for a token login with the
 * stored token, and dismisses itself. Tapping the switch-account text stops the countdown and
 * opens the login box instead. The presenter reports back through IAutoLoginV: a failure shows a
 * toast and reopens the login box, and a token login result goes to the listener set via
 * setDialogCallbackListener. The layout is set and the views are bound in onCreate, before onStart
 * writes the name and starts the timer.
 */
package com.drametor.gamesdk.module.account.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.config.ThemeConfig;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.utils.PhoneParameterUtils;
import com.drametor.gamesdk.common.utils.ToastUtil;
import com.drametor.gamesdk.common.view.dialog.WebDialog;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.mvp.AccountPresenter;
import com.drametor.gamesdk.module.account.mvp.IAutoLoginV;

/**
 * @描述 自动登陆
 */
public class AutomaticLoginDialog extends BaseDialog implements View.OnClickListener, IAutoLoginV {

    /**
     * Created in init and created again in onFinish just before the login request.
     */
    private AccountPresenter mAccountPresenter;
    /**
     * Used for resource lookups by name and as the host for the loading dialog, web dialog and
     * login box.
     */
    private Activity mActivity;
    private LinearLayout mLinearLayout;

    /**
     * 倒计时的总时间
     */
    private final long TOTAL_TIME = 4 * 1000;
    /**
     * 倒计时的间隔时间
     */
    private final long INTERVAL_TIME = 1 * 500;
    /**
     * 自动登录倒计时
     */
    private TextView tvCountdown;
    /**
     * 自动登录用户名
     */
    private TextView tvAutomaticUserName;
    /**
     * 切换账号
     */
    private TextView tvSwitchAccount;

    private Context context;
    /**
     * Built anew in each onStart; cancelled in dismiss, preDismiss and onClick, so its onFinish
     * cannot start a login after the dialog is gone.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Optional; onTokenLogin forwards only when it is set.
     */
    private CallBackListener<LoginResult> mDialogCallbackListener;


    public AutomaticLoginDialog(Context context, Activity activity, int themeResId) {
        super(context, themeResId);
        this.context = context;
        mActivity = activity;
    }

    /**
     * Created on the first tap of the age image and reused for later taps.
     */
    private WebDialog mWebDialog;

    /**
     * When the MemoryCache flag is set, shows the iv_16 image, which opens a web page built from
     * the HTTP domain, a fixed path and the vest id. Only in that branch are the full-width,
     * full-height attributes written to the window with setAttributes.
     */
    private void add16Image() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            if (MemoryCache.getInstance().isShowFcmPhoto()) {
                findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_16")).setVisibility(View.VISIBLE);
                findViewById(MappingDerUtil.getResource(mActivity, "id", "iv_16")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mWebDialog == null) {
                            mWebDialog = new WebDialog(mActivity);
                        }
                        String url = Urls.getHttpDomainName() + "/fcm/youwang/" + PhoneParameterUtils.getInstance().getVestId();
                        mWebDialog.show("适龄提示", url);
                    }
                });
                try {
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    getWindow().setAttributes(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void bindView() {
        add16Image();

        // Views are found by resource name, then coloured and given a background from ThemeConfig.
        mLinearLayout = findViewById(MappingDerUtil.getResource(mActivity, "id", "lin_visitor_login"));
        mLinearLayout.setBackgroundResource(
                ThemeConfig.getAutoLoginBackground(getContext())
        );

        tvAutomaticUserName = findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_automatic_user_name"));
        tvAutomaticUserName.setTextColor(ThemeConfig.getAutoLoginAccountTextColor(getContext()));

        tvCountdown = findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_countdown"));
        tvCountdown.setTextColor(ThemeConfig.getAutoLoginCountDownTextColor(getContext()));

        tvSwitchAccount = findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_switch_account"));
        tvSwitchAccount.setTextColor(ThemeConfig.getAutoLoginSwitchTextColor(getContext()));
        // This is the only view registered with this listener, so onClick always means switch
        // account.
        tvSwitchAccount.setOnClickListener(this);
    }

    private void init() {
        mAccountPresenter = new AccountPresenter();
    }

    /**
     * Cancelling the timer first stops a pending onFinish from firing after dismissal. Any
     * exception is printed, and if super.dismiss throws, the login-shown flag is not cleared.
     */
    @Override
    public void dismiss() {
        try {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            super.dismiss();
            AccountModule.getInstance().setLoginShow(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        //切换账号
        mCountDownTimer.cancel();
        dismiss();
        // The countdown stops before the login box opens, so automatic login and manual login
        // cannot both start.
        AccountModule.getInstance().loginBox(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before bindView, because findViewById only finds views from the
        // loaded layout.
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_automatic_login_layout"));
        setCancelable(false);
        bindView();
        init();
    }

    @Override
    public void onRequestFailed(int requestCode, int code, String msg) {
        ToastUtil.show(getContext(), msg);
        DialogManagePool.getInstance().dismissLoadingDialog();
        // Only for codes 1101, 1102 and 1103 are the stored token and random account blanked.
        // Every failure hides the loading dialog and reopens the login box.
        if (code == 1101 || code == 1102 || code == 1103) {
            SharePreferencesCache.setToken("");
            SharePreferencesCache.setRandomAccount("");
        }
        AccountModule.getInstance().loginBox(mActivity);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onStart() {
        super.onStart();

        //显示用户名
        tvAutomaticUserName.setText("账号：" + SharePreferencesCache.getName());

        //自动登录
        mCountDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL_TIME) {
            @Override
            public void onFinish() {
                //自动登录
                DialogManagePool.getInstance().showLoadingDialog(mActivity, "登录中");
                mAccountPresenter = new AccountPresenter();
                mAccountPresenter.loadAutoTokenLogin(SharePreferencesCache.getToken(), AutomaticLoginDialog.this);
                // The dialog is dismissed right after the request is sent, so the presenter's
                // callbacks arrive after it has closed.
                dismiss();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                //显示提示
                String time = String.valueOf((int) millisUntilFinished / 1000);
                tvCountdown.setText("自动登录中" + time + "s");
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onSuccess() {
        // Hides the loading dialog shown in onFinish.
        DialogManagePool.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onTokenLogin(LoginResult loginResult) {
        if (mDialogCallbackListener != null) {
            mDialogCallbackListener.onSuccess(loginResult);
        }
    }

    @Override
    public void preDismiss() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.preDismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    public void setDialogCallbackListener(CallBackListener<LoginResult> dialogCallbackListener) {
        this.mDialogCallbackListener = dialogCallbackListener;
    }

    @Override
    public void show() {
        // Any exception from showing the window is printed and ignored.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
