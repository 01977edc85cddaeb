/*
 * Listens to the auto-login dialog. Switching account dismisses the dialog, raises the global
 * switching flag and opens the switch-account screen in place of this activity. A timeout starts
 * the login that matches the fragment's saved loginType, using its stored name and password.
 */
package com.EldaLio.module.login.fragment;

import android.content.Intent;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.wight.AutoLoginDialog;

// 实现 AutoLoginListener 接口
class LoginDialogCallback implements AutoLoginDialog.AutoLoginListener {
    final LoginFirstFragment loginFragment;

    LoginDialogCallback(LoginFirstFragment caller) {
        loginFragment = caller;
    }

    @Override
    public void onSwitchAccount() {
        if (loginFragment.loadingDialog != null && loginFragment.loadingDialog.isShowing()) {
            loginFragment.loadingDialog.dismiss();
        }

        // With this flag set, a later LoginFirstFragment.showLoginDialog shows the login choices
        // instead of scheduling the auto-login dialog.
        AppConfig.switchingAccount = true;
        Intent intent = new Intent(loginFragment.getActivity(), SwitchAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showPage", 1);
        loginFragment.getActivity().startActivity(intent);

        loginFragment.getActivity().finish();
        loginFragment.getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onTimeout() {
        // Fast login needs no stored credentials; any other login type starts no request at all.
        switch (loginFragment.loginType) {
            case PHONE_CODE:
                loginFragment.loginPresenter.loginByPhone(loginFragment.getActivity(),
                         loginFragment.userName, loginFragment.password);
                break;

            case ACCOUNT_PWD:
                loginFragment.loginPresenter.loginByAccount(loginFragment.getActivity(),
                         loginFragment.userName, loginFragment.password);
                break;

            case FAST_LOGIN:
                loginFragment.loginPresenter.fastLogin(loginFragment.getActivity());
                break;

            default:
                break;
        }
    }
}
