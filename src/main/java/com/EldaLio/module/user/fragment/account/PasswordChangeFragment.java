/*
 * Changes the password by proving the old one. onClick checks the old, new and repeated fields,
 * posts user/changePassword, and on success calls the static savePassword. PhoneChangeFragment
 * calls the same savePassword after its code-based reset. savePassword updates AppConfig and the
 * stored current user, and updates the saved login list unless the matching record is code-based.
 */
package com.EldaLio.module.user.fragment.account;

import android.content.Context;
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
 * 修改密码-原密码方式：原密码 + 新密码两次。
 */
public class PasswordChangeFragment extends BackHandler implements View.OnClickListener {

    private EditText oldPasswordEdit, passwordEdit, againPasswordEdit;
    /**
     * Kept in a field so the success callback stores the value that was submitted rather than
     * rereading the edit box.
     */
    private String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                ResourceUtils.getLayoutId(getActivity(), "l_frg_password_change"), container, false);
        oldPasswordEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_password_change_old"));
        passwordEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_password_change_new"));
        againPasswordEdit = (EditText) view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_password_change_again"));
        view.findViewById(ResourceUtils.getId(getActivity(), "l_frg_password_change_btn")).setOnClickListener(this);

        ((BaseAccountActivity) getActivity()).setTitleText("修改密码");
        ((BaseAccountActivity) getActivity()).setBackVisible(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        String oldPassword = oldPasswordEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        String againPassword = againPasswordEdit.getText().toString().trim();

        // Checks run top to bottom and stop at the first failure; only the new password is
        // length-checked, while the old one just has to be non-empty.
        if (stringIsEmpty(oldPassword, "原密码不能为空")) {
        } else if (stringIsEmpty(password, "新密码不能为空")) {
        } else if (stringIsEmpty(againPassword, "再次输入密码不能为空")) {
        } else if (password.length() < 6 || password.length() > 20) {
            ToastHelper.showOnUiThread(getActivity(), "密码需6~20位长度");
        } else if (!password.equals(againPassword)) {
            ToastHelper.showOnUiThread(getActivity(), "两次密码不一致");
        } else {
            JSONObject body = new JSONObject();
            try {
                body.put("userCode", AppConfig.userCode);
                body.put("oldPassword", oldPassword);
                body.put("password", password);
            } catch (JSONException ignored) {
            }
            // The server decides whether oldPassword is right; a mismatch comes back through
            // onFail as its message.
            ApiClient.getInstance().sdkCall("user/changePassword", body,
                    new RequestCallback<>(true, getActivity(), new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            ToastHelper.showOnUiThread(getActivity(), "密码修改成功");
                            savePassword(getActivity(), password);
                            goBack();
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastHelper.showOnUiThread(getActivity(), msg);
                        }
                    }));
        }
    }

    /**
     * 新密码写回当前用户和本地登录记录，记录的登录方式不变。
     */
    static void savePassword(Context context, String password) {
        // AppConfig is updated even when no user is stored; in that case nothing else is written.
        AppConfig.password = password;
        User user = UserManager.getInstance().readUser();
        if (user == null) {
            return;
        }
        // Keeps the stored name and uid and replaces only the password.
        UserManager.getInstance().saveUser(user.getUserName(), password, user.getUid());
        // Defaults to ACCOUNT_PWD when the name has no saved record or its record has a null type;
        // if several records share the name, the last match in the list wins.
        LoginUser.LoginType type = LoginUser.LoginType.ACCOUNT_PWD;
        if (LoginStore.readUserList() != null) {
            for (LoginUser saved : LoginStore.readUserList()) {
                if (saved.getName().equals(user.getUserName()) && saved.getType() != null) {
                    type = saved.getType();
                }
            }
        }
        // 验证码登录的记录保存的不是密码，不改
        if (type != LoginUser.LoginType.PHONE_CODE) {
            // The type found above is written back unchanged, so a password update never turns a
            // record into a different login kind.
            LoginStore.upsertUser(context, new LoginUser(user.getUserName(), password, type));
        }
    }
}
