/*
 * Account and password login page: the click handler reads both fields, shows a toast for the
 * first empty one, and otherwise asks the presenter to log in, which answers through the
 * LoginFirstView callbacks. On success the credentials are saved to LoginStore, a welcome toast
 * shows, the response goes to the game as MSG_LOGIN_RESPONSE and the activity closes without
 * animation. Picking a saved record fills the fields, and a use_account_name argument pre-fills
 * the account.
 */
package com.EldaLio.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.EldaLio.module.BackHandler;
import com.EldaLio.module.login.contract.first.LoginFirstPresenter;
import com.EldaLio.module.login.contract.first.LoginFirstView;
import com.EldaLio.module.login.presenter.LoginFirstPresenterImpl;
import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.storage.ToastHelper;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.LoginUser.LoginType;
import com.EldaLio.wight.ClearEditText;
import com.EldaLio.wight.SwitchAccountPopupEditText;

/**
 * desc: 账号密码登录
 **/
public class AccountPwdLoginFragment extends BackHandler implements View.OnClickListener, LoginFirstView,
        SwitchAccountPopupEditText.OnRecordClickListener {

    private SwitchAccountPopupEditText accountEdit;
    private ClearEditText pwdEdit;
    private LoginFirstPresenter presenter;
    private String account, password;

    public AccountPwdLoginFragment() {
        // The new presenter is not kept here; the presenter field is set only when setPresenter is
        // called, and onResume and the login click both depend on it.
        new LoginFirstPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "l_frg_login_account_k"), container, false);
        accountEdit = rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_account_login_account"));
        pwdEdit = rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_account_login_pwd"));
        rootView.findViewById(ResourceUtils.getId(getActivity(), "k_account_login_back")).setOnClickListener(this);
        rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_account_login_login")).setOnClickListener(this);

        accountEdit.setHint("请输入账号");
        accountEdit.setAnchorView(rootView.findViewById(ResourceUtils.getId(getActivity(), "k_frg_account_login_user_img")));
        accountEdit.setOnRecordClickListener(this);
        accountEdit.updateDropDownVisibility();
        // Only a non-empty use_account_name is applied; otherwise the field keeps its default
        // content.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("use_account_name"))) {
            accountEdit.setText(getArguments().getString("use_account_name"));
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getId(getActivity(), "k_account_login_back")) {
            goBack();
        } else if (id == ResourceUtils.getId(getActivity(), "k_frg_account_login_login")) {
            // The account is trimmed but the password is taken as typed, so " a1 " logs in as a1
            // while a password " pw" keeps its leading space.
            account = accountEdit.getText().trim();
            password = pwdEdit.getText().toString();
            // Because of short-circuiting only the first missing field gets a toast; with both
            // fields empty only the account hint appears.
            if (stringIsEmpty(account, "请输入账号") || stringIsEmpty(password, "请输入密码")) {
                return;
            }
            presenter.loginByAccount(getActivity(), account, password);
        }
    }

    @Override
    public void onRecordClick(LoginUser selUser) {
        accountEdit.setText(selUser.getName());
        // 手机登录记录保存的是验证码，不填入密码
        pwdEdit.setText(selUser.getType() == LoginType.ACCOUNT_PWD ? selUser.getPsw() : "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // start runs on every resume, while stop runs only once, in onDestroy.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void setPresenter(LoginFirstPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginSuccess(LoginResponse response) {
        // Saves the values captured at the last login click as an account-password record, so a
        // later record pick refills the password.
        LoginStore.upsertUser(getActivity(), new LoginUser(account, password, LoginType.ACCOUNT_PWD));
        // Falls back to the typed account when the response carries no user name.
        String name = TextUtils.isEmpty(response.getUserName()) ? account : response.getUserName();
        new ToastHelper(getActivity()).show(name + " , 欢迎回来 ", Toast.LENGTH_SHORT);
        GameSdk.getInstance().sendMessage(GameSdk.MSG_LOGIN_RESPONSE, response);
        getActivity().finish();
        // Called right after finish to suppress the closing animation.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onLoginFailed(String errMessage) {
        ToastHelper.showOnUiThread(getActivity(), errMessage);
    }

    @Override
    public void onPhoneBindRequired(LoginResponse response) {
        // Both bind-required outcomes are handled exactly like a normal login success on this
        // page.
        onLoginSuccess(response);
    }

    @Override
    public void onAccountBindRequired(LoginResponse response) {
        onLoginSuccess(response);
    }
}
