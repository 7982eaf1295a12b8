/*
 * Shows the account-and-password login box, sends the login through AccountPresenter, and on
 * success saves the account and hands the result to a listener set by the caller. onCreate wires
 * up the inputs, the login button and a list of saved accounts; picking one fills both fields. A
 * login click trims both fields into mAccount and mPassword, shows a loading dialog and starts the
 * request. The presenter's onSuccess or onRequestFailed closes that loading dialog, and
 * onAccountLogin then stores the account and closes the box. setDialogCallbackListener must be
 * called before a login succeeds, or the caller never hears of it.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.utils.ToastUtil;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.adapter.OptionalAccountAdapter;
import com.drametor.gamesdk.module.account.mvp.AccountPresenter;
import com.drametor.gamesdk.module.account.mvp.ILoginBoxV;

/**
 * @描述 登录框：账号密码登录，账号下方列出已保存的账号
 */
public class LoginBoxDialog extends BaseDialog implements View.OnClickListener, ILoginBoxV {

    private Activity mActivity;
    private AccountPresenter mAccountPresenter;
    /**
     * Set by the caller and may stay null. In that case a success only saves the account and
     * closes the box.
     */
    private CallBackListener<LoginResult> mDialogCallbackListener;

    private EditText editLoginAccount;
    private EditText editLoginPassword;
    /**
     * 展开或收起已保存的账号
     */
    private View tvLoginMore;
    /**
     * Saved-account list. A tvLoginMore click calls start or end on it, depending on whether it is
     * currently visible.
     */
    private AccountRecyclerView mAccountRecyclerView;

    /**
     * 本次登录的账号与密码，登录成功后保存
     */
    private String mAccount = "";
    /**
     * Captured when the login is sent, not when it succeeds, so edits typed during the request do
     * not change what gets saved.
     */
    private String mPassword = "";

    public LoginBoxDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MappingDerUtil.getResource(mActivity, "layout", "yw_login_box_layout"));
        // Not cancelable, so back or an outside touch cannot close the box; it closes only through
        // dismiss.
        setCancelable(false);
        mAccountPresenter = new AccountPresenter();

        editLoginAccount = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_login_account"));
        editLoginPassword = findViewById(MappingDerUtil.getResource(mActivity, "id", "edit_login_password"));
        tvLoginMore = findViewById(MappingDerUtil.getResource(mActivity, "id", "tv_login_more"));
        tvLoginMore.setOnClickListener(this);
        findViewById(MappingDerUtil.getResource(mActivity, "id", "btn_login")).setOnClickListener(this);

        mAccountRecyclerView = findViewById(MappingDerUtil.getResource(mActivity, "id", "rv_login_account"));
        mAccountRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Picking a saved account fills both fields and hides the list; the user still has to tap
        // login. Once the adapter reports no items, the toggle is hidden, and nothing here makes
        // it visible again.
        mAccountRecyclerView.setAdapter(new OptionalAccountAdapter(mActivity, new ViewOnClickCallback() {
            @Override
            public void onClick(AccountDataBean accountDataBean) {
                editLoginAccount.setText(accountDataBean.getAccount());
                editLoginPassword.setText(accountDataBean.getPassword());
                mAccountRecyclerView.end();
            }

            @Override
            public void noItem() {
                tvLoginMore.setVisibility(View.GONE);
                mAccountRecyclerView.end();
            }

            @Override
            public void refresh() {
                mAccountRecyclerView.refresh();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Only tvLoginMore and the login button use this listener, so any view other than
        // tvLoginMore is treated as a login.
        if (v == tvLoginMore) {
            if (mAccountRecyclerView.getVisibility() == View.VISIBLE) {
                mAccountRecyclerView.end();
            } else {
                mAccountRecyclerView.start();
            }
            return;
        }
        // Values are trimmed but not checked. An empty account or password still goes to the
        // server, and its failure message is shown as a toast.
        mAccount = editLoginAccount.getText().toString().trim();
        mPassword = editLoginPassword.getText().toString().trim();
        DialogManagePool.getInstance().showLoadingDialog(mActivity, "登录中");
        mAccountPresenter.loadAccountLogin(mAccount, mPassword, this);
    }

    @Override
    public void dismiss() {
        // Every close, including the one after a successful login, resets AccountModule's
        // login-shown flag.
        super.dismiss();
        AccountModule.getInstance().setLoginShow(false);
    }

    @Override
    public void onSuccess() {
        // Runs before onAccountLogin for the same reply, so the loading dialog is gone before the
        // box closes.
        DialogManagePool.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onRequestFailed(int requestType, int code, String msg) {
        DialogManagePool.getInstance().dismissLoadingDialog();
        // Shows the server's message as it is; the box stays open for another try.
        ToastUtil.show(getContext(), msg);
    }

    @Override
    public void onAccountLogin(LoginResult loginResult) {
        // Saves account, password and the returned access token before closing. The listener is
        // told last, after dismiss has reset the login flag.
        SharePreferencesCache.setOptionalAccount(new AccountDataBean(mAccount, mPassword, loginResult.getAccessToken()));
        dismiss();
        if (mDialogCallbackListener != null) {
            mDialogCallbackListener.onSuccess(loginResult);
        }
    }

    public void setDialogCallbackListener(CallBackListener<LoginResult> dialogCallbackListener) {
        this.mDialogCallbackListener = dialogCallbackListener;
    }
}
