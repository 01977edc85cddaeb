/*
 * Handles the bind-phone prompt shown after a fast login. Confirming hands the response to
 * LoginFirstFragment.completeLogin. Cancelling dismisses the auto-login dialog, saves the user,
 * sends the response to the SDK, opens BaseAccountActivity with showingType 5 and closes the login
 * activity. Both paths work on the fragment's shared loginType, userName, password and
 * loadingDialog fields.
 */
package com.EldaLio.module.login.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.storage.DialogUtil;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.Logger;
import com.EldaLio.storage.ToastHelper;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.LoginUser.LoginType;

// 实现 DialogCallback 接口 - Implements DialogCallback interface
class FastLoginBindCallback implements DialogUtil.DialogCallback {
    final LoginFirstFragment loginFragment;
    final LoginResponse loginResult;

    FastLoginBindCallback(LoginFirstFragment caller, LoginResponse result) {
        loginFragment = caller;
        loginResult = result;
    }

    @Override
    public void onCancel() {
        // The dialog is dismissed and the field cleared only while the fragment still has an
        // activity; a detached fragment leaves both as they are.
        if ((loginFragment.loadingDialog != null) && loginFragment.loadingDialog.isShowing()) {
            if (loginFragment.getActivity() != null) {
                loginFragment.loadingDialog.dismiss();
                loginFragment.loadingDialog = null;
            }
        }

        // For fast login the saved name comes from the response, user name first and then account.
        // If both are empty the user is told to log in again and nothing is saved or opened.
        if (loginFragment.loginType == LoginType.FAST_LOGIN) {
            if (!TextUtils.isEmpty(loginResult.getUserName())) {
                loginFragment.userName = loginResult.getUserName();
            } else if (!TextUtils.isEmpty(loginResult.getAccount())) {
                loginFragment.userName = loginResult.getAccount();
            } else {
                ToastHelper.showOnUiThread(loginFragment.getActivity(), "登录失败，请重新登录");
                return;
            }
        }

        LoginUser loginUser = new LoginUser(loginFragment.userName,
                 loginFragment.password, loginFragment.loginType);
        LoginStore.upsertUser(loginFragment.getActivity(), loginUser);

        Logger.info("loginDao ===  " + loginResult.getUserName());
        GameSdk.getInstance().sendMessage(GameSdk.MSG_LOGIN_RESPONSE, loginResult);

        // The account activity is started before finish so it takes over from the login screen;
        // overridePendingTransition(0, 0) suppresses the switch animation.
        Intent intent = new Intent(loginFragment.getActivity(), BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 5);
        loginFragment.getActivity().startActivity(intent);
        loginFragment.getActivity().overridePendingTransition(0, 0);

        loginFragment.getActivity().finish();
    }

    @Override
    public void onConfirm() {
        loginFragment.completeLogin(loginResult);
    }
}
