/*
 * Runs a single non-cancelable dialog that lets the user bind a phone, pass real-name
 * verification, change the password or change the bound phone, one screen at a time. show(int)
 * stores the screen type, registers that screen's two inputs with the confirm button and makes one
 * of three layouts visible. The confirm listener checks the input, shows a loading dialog and
 * calls an AccountPresenter method, passing this dialog as the view. The presenter answers through
 * the on...Success callbacks or onRequestFailed, and the success paths write the returned account
 * data into SharePreferencesCache and MemoryCache. Changing the phone takes two requests, linked
 * by changeKey.
 */
package com.drametor.gamesdk.module.account.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.drametor.gamesdk.common.base.BaseDialog;
import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.callback.ViewOnClickCallback;
import com.drametor.gamesdk.common.utils.DialogManagePool;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.utils.ToastUtil;
import com.drametor.gamesdk.common.view.widget.InputEditView;
import com.drametor.gamesdk.common.view.widget.ScaleButton;
import com.drametor.gamesdk.common.view.widget.TitleBarView;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.module.account.mvp.AccountPresenter;
import com.drametor.gamesdk.module.account.mvp.IModifyInfoDialogV;

/**
 * Description: 修改信息弹窗
 */
public class ModifyInformationDialog extends BaseDialog implements View.OnClickListener, IModifyInfoDialogV {

    /**
     * Used for toasts and for looking up the title bar id.
     */
    private Context context;
    /**
     * Used for the layout and view id lookups and as the host of the loading dialog.
     */
    private Activity activity;

    /**
     * Assigned in init(), which onCreate runs right after bindView(), so it is set before any
     * click listener can fire.
     */
    private AccountPresenter mAccountPresenter;

    /**
     * One of the five constants below, set by show(int). The SMS button, the confirm listener, the
     * close handler and modifyCacheInformation all read it when they run, not when they were
     * created.
     */
    private int type = 1;
    /**
     * Set only once the two password fields match and the request is sent, and cleared each time
     * the password screen opens, so onChangePasswordSuccess stores the value that was actually
     * submitted.
     */
    private String recordPassword = "";//记录新密码，修改成功后写入已保存的账号

    /**
     * Empty means the first step of a phone change, which confirms the current number. After
     * onGetChangePhoneKeySuccess it holds the server's unique code, and a length of 5 or more
     * moves changePhone() and the confirm listener to the second step.
     */
    private String changeKey = "";//密钥，在换绑手机时候需要，type = 4

    /**
     * These values are passed to show(int) and kept in type; each one picks a title, a layout and
     * a confirm action.
     */
    public static final int BIND_PHONE = 1;

    public static final int VERIFIED = 2;

    public static final int CHANGE_PASSWORD = 3;

    public static final int CHANGE_PHONE = 4;
    /**
     * 登录绑定弹窗
     */
    public static final int LOGIN_BIND = 5;

    /**
     * Its text is replaced on every show(). For LOGIN_BIND its close button can also be hidden.
     */
    private TitleBarView mTitleBarView;

    /**
     * Exactly one of these three containers is VISIBLE after any show(int); the phone and code
     * inputs live in the first one.
     */
    private LinearLayout linModifyInformationBindPhoneLayout;

    private LinearLayout linModifyInformationVerifiedLayout;

    private LinearLayout linModifyInformationChangePasswordLayout;

    /**
     * Shared by the bind and change-phone screens and supplies the get-code button. Whether it can
     * be edited depends on the screen: changePhone() locks it in the first step.
     */
    private InputEditView editModifyInformationPhone;

    private InputEditView editModifyInformationSMSCode;

    private InputEditView editModifyInformationName;

    private InputEditView editModifyInformationIdentificationNumber;

    private InputEditView editModifyInformationPassword;

    private InputEditView editModifyInformationPassword1;

    /**
     * Each show(int) call adds the current screen's two inputs to it through addInputEditView.
     */
    private ScaleButton mBtnModifyInformationDetermine;



    /**
     * Only stores the references; views are looked up later, in onCreate.
     */
    public ModifyInformationDialog(Context context, Activity activity,int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by its resource name through MappingDerUtil, not through a generated
        // R constant.
        setContentView(MappingDerUtil.getResource(activity,"layout",
                "yw_modify_information_layout"));
        // Back presses will not cancel the dialog, so it closes only through the title bar close
        // button or a success callback.
        setCancelable(false);
        // bindView() must run before show(int) touches any view field, which holds because show()
        // triggers onCreate first.
        bindView();
        init();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    /**
     * 初始化view
     */
    private void bindView(){
        mTitleBarView = findViewById(MappingDerUtil.getResource(context,"id",
                "title_bar_view"));
        // Closing returns to the float window's detailed layout, except in the login bind flow,
        // where nothing is reopened.
        mTitleBarView.setCloseClickListener(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                dismiss();
                if(type != LOGIN_BIND){
                    AccountModule.getInstance().showFloatWindowsDetailedLayout();
                }
            }
        });

        linModifyInformationBindPhoneLayout = findViewById(MappingDerUtil.getResource(activity,"id",
                "lin_modify_information_bind_phone_layout"));
        linModifyInformationVerifiedLayout = findViewById(MappingDerUtil.getResource(activity,"id",
                "lin_modify_information_verified_layout"));
        linModifyInformationChangePasswordLayout = findViewById(MappingDerUtil.getResource(activity,"id",
                "lin_modify_information_change_password_layout"));

        editModifyInformationPhone = findViewById(MappingDerUtil.getResource(activity,"id",
                "edit_modify_information_phone"));
        editModifyInformationSMSCode = findViewById(MappingDerUtil.getResource(activity,"id",
                "edit_modify_information_sms_code"));
        editModifyInformationPhone.setOnGetCodeClickCallback(new ViewOnClickCallback() {
            @Override
            public void onClick() {
                // Only the length is checked: an 11-character entry passes, and 10 or 12
                // characters show the format toast without a request.
                if(String.valueOf(editModifyInformationPhone.getText()).length() == 11){
                    // The countdown starts before the code request is sent and runs whatever the
                    // request's outcome.
                    editModifyInformationPhone.countdown();
                    String smsType = "";
                    // Sends "bind" for the bind screens and for the second change-phone step (key
                    // longer than 5), and "unbind" for the first change-phone step. For example,
                    // CHANGE_PHONE with changeKey "" has length 0, so it takes the second test and
                    // sends "unbind". Any other type sends "".
                    if(type == BIND_PHONE || type == LOGIN_BIND || changeKey.length()>5){
                        smsType = "bind";
                    }else if(type == CHANGE_PHONE){
                        smsType = "unbind";
                    }
                    mAccountPresenter.loadSMSCode(String.valueOf(editModifyInformationPhone.getText()),
                            smsType,ModifyInformationDialog.this);
                }else{
                    ToastUtil.show(context,"手机格式错误，请重新输入");
                }
            }
        });

        mBtnModifyInformationDetermine =  findViewById(MappingDerUtil.getResource(activity,"id",
                "btn_modify_information_determine"));
        // The listener is built once, but it switches on type at click time, so one listener
        // serves every screen.
        mBtnModifyInformationDetermine.setOnClickListener(determineEvent());


        editModifyInformationName =  findViewById(MappingDerUtil.getResource(activity,"id",
                "edit_modify_information_name"));
        editModifyInformationIdentificationNumber =  findViewById(MappingDerUtil.getResource(activity,"id",
                "edit_modify_information_identification_number"));

        editModifyInformationPassword =  findViewById(MappingDerUtil.getResource(activity,"id",
                "edit_modify_information_password"));
        editModifyInformationPassword1 =  findViewById(MappingDerUtil.getResource(activity,"id",
                "edit_modify_information_password1"));
    }

    /**
     * 初始化功能对象
     */
    private void init(){
        // The presenter is given this dialog with each call and reports back through the
        // IModifyInfoDialogV methods.
        mAccountPresenter = new AccountPresenter();
    }

    @Override
    public void onClick(View view) {
    }



    /**
     * 显示对应接口下的界面
     */
    public void show(int type){
        // super.show() has to come first: on the first call it runs onCreate, which binds every
        // view used in the switch below.
        super.show();
        this.type = type;

        switch (type){
            case BIND_PHONE:
            case LOGIN_BIND:
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationPhone);
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationSMSCode);
                bindPhone();
                // The close button is hidden when MemoryCache says binding a mobile is forced, so
                // the user cannot skip the login bind.
                if(type == LOGIN_BIND){
                    mTitleBarView.showCloseButton(!MemoryCache.getInstance().isBindMobileForce());
                }
                break;
            case VERIFIED:

                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationName);
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationIdentificationNumber);
                verified();
                break;
            case CHANGE_PASSWORD:

                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationPassword);
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationPassword1);
                changePassword();
                break;
            case CHANGE_PHONE:

                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationPhone);
                mBtnModifyInformationDetermine.addInputEditView(editModifyInformationSMSCode);
                changePhone();
                break;
        }
    }

    /**
     * 绑定手机号
     */
    private void bindPhone(){
        mTitleBarView.setText("绑定手机");
        linModifyInformationBindPhoneLayout.setVisibility(View.VISIBLE);
        linModifyInformationVerifiedLayout.setVisibility(View.GONE);
        linModifyInformationChangePasswordLayout.setVisibility(View.GONE);

        // Re-enables the phone field, because the first change-phone step may have left it
        // disabled.
        editModifyInformationPhone.setText("");
        editModifyInformationPhone.setEnabled(true);
        editModifyInformationSMSCode.setText("");
    }

    /**
     * 实名认证
     */
    private void verified(){
        mTitleBarView.setText("实名认证");
        linModifyInformationBindPhoneLayout.setVisibility(View.GONE);
        linModifyInformationVerifiedLayout.setVisibility(View.VISIBLE);
        linModifyInformationChangePasswordLayout.setVisibility(View.GONE);

        editModifyInformationIdentificationNumber.setText("");
        editModifyInformationName.setText("");
    }

    /**
     * 修改密码
     */
    private void changePassword(){
        mTitleBarView.setText("修改密码");
        linModifyInformationBindPhoneLayout.setVisibility(View.GONE);
        linModifyInformationVerifiedLayout.setVisibility(View.GONE);
        linModifyInformationChangePasswordLayout.setVisibility(View.VISIBLE);

        editModifyInformationPassword.setText("");
        editModifyInformationPassword1.setText("");
        recordPassword = "";
    }

    /**
     * 换绑手机
     */
    private void changePhone(){
        // First step: shows the current mobile from MemoryCache read-only and resets changeKey.
        // Second step: unlocks the field and clears both inputs for the new number.
        if(changeKey.length() < 5){
            mTitleBarView.setText("换绑手机");
            linModifyInformationBindPhoneLayout.setVisibility(View.VISIBLE);
            linModifyInformationVerifiedLayout.setVisibility(View.GONE);
            linModifyInformationChangePasswordLayout.setVisibility(View.GONE);

            editModifyInformationPhone.setText(MemoryCache.getInstance().getMobile());
            editModifyInformationPhone.setEnabled(false);
            editModifyInformationPhone.setFocusable(false);
            editModifyInformationSMSCode.setText("");
            changeKey = "";
        }else{
            mTitleBarView.setText("新绑手机");
            linModifyInformationBindPhoneLayout.setVisibility(View.VISIBLE);
            linModifyInformationVerifiedLayout.setVisibility(View.GONE);
            linModifyInformationChangePasswordLayout.setVisibility(View.GONE);

            editModifyInformationPhone.setEnabled(true);
            editModifyInformationPhone.setFocusable(true);
            editModifyInformationPhone.setFocusableInTouchMode(true);
            editModifyInformationPhone.setText("");
            editModifyInformationSMSCode.setText("");
            // Stops the countdown left over from the first step, so the new number can request a
            // code right away.
            editModifyInformationPhone.closeCountdown();
        }

    }

    /**
     * 确定按钮点击事件
     */
    private View.OnClickListener determineEvent(){
        return view -> {
            switch (type){
                case BIND_PHONE:
                case LOGIN_BIND:
                    if(String.valueOf(editModifyInformationPhone.getText()).length() == 11){
                        // Each request path shows the loading dialog first. onSuccess or
                        // onRequestFailed dismisses it.
                        DialogManagePool.getInstance().showLoadingDialog(activity);
                        mAccountPresenter.loadBindPhone(SharePreferencesCache.getToken(),
                                String.valueOf(editModifyInformationPhone.getText()).trim(),
                                String.valueOf(editModifyInformationSMSCode.getText()).trim(),ModifyInformationDialog.this);
                    }else{
                        ToastUtil.show(context,"手机格式错误，请重新输入");
                    }
                    break;

                case VERIFIED:

                    // Only the ID number is checked, and only for exactly 18 characters; the name
                    // is sent as typed after trimming.
                    if(String.valueOf(editModifyInformationIdentificationNumber.getText()).length() == 18){
                        DialogManagePool.getInstance().showLoadingDialog(activity);
                        mAccountPresenter.loadRealName(SharePreferencesCache.getToken(),
                                String.valueOf(editModifyInformationIdentificationNumber.getText()).trim(),
                                String.valueOf(editModifyInformationName.getText()).trim(),ModifyInformationDialog.this);
                    }else{
                        ToastUtil.show(context,"身份证号码错误，请重新输入");
                    }
                    break;

                case CHANGE_PASSWORD:

                    // Both fields are trimmed before they are compared, so leading or trailing
                    // spaces do not count as a mismatch.
                    if(String.valueOf(editModifyInformationPassword.getText()).trim().equals(String.valueOf(editModifyInformationPassword1.getText()).trim())){
                        DialogManagePool.getInstance().showLoadingDialog(activity);
                        // Saved before the request is sent so that onChangePasswordSuccess can
                        // write it into the stored account.
                        recordPassword = String.valueOf(editModifyInformationPassword.getText()).trim();
                        mAccountPresenter.loadChangePassword(SharePreferencesCache.getToken(),
                                String.valueOf(editModifyInformationPassword.getText()).trim(),ModifyInformationDialog.this);
                    }else{
                        ToastUtil.show(context,"输入密码不一致，请重新输入密码!");
                    }
                    break;

                case CHANGE_PHONE:
                    // This screen runs no input check, so the loading dialog is shown and a
                    // request is sent on every click.
                    DialogManagePool.getInstance().showLoadingDialog(activity);
                    if(changeKey.length() < 5){
                        // First step: sends the current phone and its code to get the key that is
                        // stored in changeKey.
                        mAccountPresenter.loadChangePhoneKey(SharePreferencesCache.getToken(),
                                String.valueOf(editModifyInformationPhone.getText()).trim(),
                                String.valueOf(editModifyInformationSMSCode.getText()).trim(),ModifyInformationDialog.this);
                    }else{
                        // Second step: sends the new phone, its code, the key and the old mobile,
                        // which MemoryCache still holds at this point.
                        mAccountPresenter.loadChangePhone(SharePreferencesCache.getToken(),
                                String.valueOf(editModifyInformationPhone.getText()).trim(),
                                String.valueOf(editModifyInformationSMSCode.getText()).trim(),
                                changeKey,MemoryCache.getInstance().getMobile(),ModifyInformationDialog.this);
                    }

                    break;

            }
        };
    }

    /**
     * 修改缓存信息
     */
    private void modifyCacheInformation(LoginResult loginResult){
        // When the stored token equals the random-account value, that value is also moved to the
        // new token so the two stay equal. The check must come before setToken, because it
        // compares against the old token.
        if(SharePreferencesCache.getToken().equals(SharePreferencesCache.getRandomAccount())){
            SharePreferencesCache.setRandomAccount(loginResult.getAccessToken());
        }
        SharePreferencesCache.setToken(loginResult.getAccessToken());
        SharePreferencesCache.setName(loginResult.getName());
        MemoryCache.getInstance().setUid(loginResult.getUid());
        MemoryCache.getInstance().setMobile(loginResult.getMobile());
        // The server's int flags become booleans, with only 1 meaning true; for example, 0 or 2
        // gives false.
        MemoryCache.getInstance().setIdCard(loginResult.getIsIdcard() == 1);
        MemoryCache.getInstance().setAdult(loginResult.getIsAdult() == 1);
        MemoryCache.getInstance().setCanPlay(loginResult.getCanPlay() == 1);
        // Closing ends the same way as the close button: the detailed float layout reopens unless
        // the flow is LOGIN_BIND.
        dismiss();
        if(type != LOGIN_BIND){
            AccountModule.getInstance().showFloatWindowsDetailedLayout();
        }
    }

    @Override
    public void onBindPhoneSuccess(LoginResult loginResult) {
        ToastUtil.show(getContext(),"手机绑定成功");
        modifyCacheInformation(loginResult);
    }

    @Override
    public void onRealNameSuccess(LoginResult loginResult) {
        ToastUtil.show(getContext(),"认证成功");
        modifyCacheInformation(loginResult);
    }

    @Override
    public void onChangePasswordSuccess(LoginResult loginResult) {
        ToastUtil.show(getContext(),"密码修改成功");
        modifyCacheInformation(loginResult);
        AccountDataBean accountDataBean = null;
        // The saved account is looked up by name first, then by mobile. If one is found, it gets
        // the new password and token and is saved again. If neither key matches, the stored list
        // is left unchanged.
        if(SharePreferencesCache.getOptionalAccount().get(loginResult.getName()) != null){
            accountDataBean = SharePreferencesCache.getOptionalAccount().get(loginResult.getName()) ;
        }else if(SharePreferencesCache.getOptionalAccount().get(loginResult.getMobile()) != null){
            accountDataBean = SharePreferencesCache.getOptionalAccount().get(loginResult.getMobile()) ;
        }

        if(accountDataBean != null){
            accountDataBean.setPassword(recordPassword);
            accountDataBean.setToken(loginResult.getAccessToken());
            SharePreferencesCache.setOptionalAccount(accountDataBean);
        }
    }

    @Override
    public void onGetSmsCodeSuccess() {
        ToastUtil.show(getContext(),"获取验证码成功");
    }

    @Override
    public void onGetChangePhoneKeySuccess(LoginResult loginResult) {
        // Stores the returned code and shows the dialog again as CHANGE_PHONE. With a code of 5 or
        // more characters, changePhone() then takes its second-step branch.
        changeKey = loginResult.getUniqueCode();
        dismiss();
        show(CHANGE_PHONE);
    }

    @Override
    public void onChangePhoneSuccess(LoginResult loginResult) {
        ToastUtil.show(getContext(),"手机换绑成功");
        AccountDataBean accountDataBean = null;
        // The entry is looked up under the old mobile, which MemoryCache still holds because
        // modifyCacheInformation runs last. Running it earlier would search under the new number
        // and miss the entry.
        if(SharePreferencesCache.getOptionalAccount().get(MemoryCache.getInstance().getMobile()) != null){
            accountDataBean = SharePreferencesCache.getOptionalAccount().get(MemoryCache.getInstance().getMobile()) ;
        }

        if(accountDataBean != null){
            // The old entry is deleted before the account is stored again under the new mobile, so
            // the saved list keeps a single entry for it.
            SharePreferencesCache.deleteOptionalAccount(MemoryCache.getInstance().getMobile());
            accountDataBean.setAccount(loginResult.getMobile());
            SharePreferencesCache.setOptionalAccount(accountDataBean);
        }
        modifyCacheInformation(loginResult);
    }

    @Override
    public void onSuccess() {
        // Only dismisses the loading dialog. Screen changes and cache writes are left to the
        // specific success callbacks.
        DialogManagePool.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onRequestFailed(int requestType, int code, String message) {
        // The dialog stays open with its inputs and changeKey unchanged, so the user can correct
        // the entry and retry.
        DialogManagePool.getInstance().dismissLoadingDialog();
        ToastUtil.show(getContext(),message);
    }
}
