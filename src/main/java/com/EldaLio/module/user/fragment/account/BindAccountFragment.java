/*
 * Lets a quick-play user attach an account name and password. onClick checks the three fields in
 * order and posts user/bindAccount with the current userCode. On success, onBindSuccess replaces
 * the stored quick-play login with the new account, updates AppConfig and clears needBindAccount,
 * then goes back. The account and password fields carry the submitted values from the click into
 * that asynchronous success path.
 */
package com.EldaLio.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BackHandler;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.storage.ToastHelper;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.User;
import com.EldaLio.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心-绑定账号：快速游戏的账号设置账号名和密码，成功后本地保存的登录改为该账号。
 */
public class BindAccountFragment extends BackHandler implements View.OnClickListener {

    private EditText accountEdit, passwordEdit, againPasswordEdit;
    /**
     * Set on each click so the success callback saves exactly the values that were sent, not
     * whatever the fields hold later.
     */
    private String account, password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtils.getLayoutId(getActivity(), "l_frg_bind_account"), container, false);
        accountEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_bind_account_name"));
        passwordEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_bind_account_pwd"));
        againPasswordEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_bind_account_pwd_again"));
        view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_bind_account_btn")).setOnClickListener(this);

        ((BaseAccountActivity) getActivity()).setTitleText("绑定账号");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        String againPassword = againPasswordEdit.getText().toString().trim();

        // 与绑定手机相同的检查顺序，遇到第一个不满足的就提示
        if (stringIsEmpty(account, "账号不能为空")) {
        } else if (stringIsEmpty(password, "密码不能为空")) {
        } else if (stringIsEmpty(againPassword, "再次输入密码不能为空")) {
        } else if (password.length() < 6 || password.length() > 20) {
            // Reached after the three emptiness checks pass; the trimmed length must lie in 6..20,
            // so a 5- or 21-character password shows this toast and nothing is sent.
            ToastHelper.showOnUiThread(getActivity(), "密码需6~20位长度");
        } else if (!password.equals(againPassword)) {
            ToastHelper.showOnUiThread(getActivity(), "两次密码不一致");
        } else {
            // With literal keys and String values put does not throw here, so the empty catch only
            // satisfies the checked exception.
            JSONObject body = new JSONObject();
            try {
                body.put("userCode", AppConfig.userCode);
                body.put("account", account);
                body.put("password", password);
            } catch (JSONException ignored) {
            }
            // The true flag makes RequestCallback show a non-cancelable loading dialog while the
            // bind request runs.
            ApiClient.getInstance().sdkCall("user/bindAccount", body,
                    new RequestCallback<>(true, getActivity(), new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            onBindSuccess();
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastHelper.showOnUiThread(getActivity(), msg);
                        }
                    }));
        }
    }

    private void onBindSuccess() {
        ToastHelper.showOnUiThread(getActivity(), "绑定成功");
        // 旧的快速游戏记录换成账号密码记录
        User user = UserManager.getInstance().readUser();
        if (user != null) {
            LoginStore.removeUser(user.getUserName());
        }
        // The uid stored with the new account is AppConfig.userCode, the same id the bind request
        // sent.
        UserManager.getInstance().saveUser(account, password, AppConfig.userCode);
        // The login list now holds the account as an ACCOUNT_PWD record, so the saved password can
        // be used for later logins.
        LoginStore.upsertUser(getActivity(), new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD));
        AppConfig.account = account;
        AppConfig.password = password;
        // Cleared together with the stored credentials, so after this AppConfig no longer marks
        // the user as needing to bind an account.
        AppConfig.needBindAccount = false;
        goBack();
    }
}
