/*
 * When the user confirms the dialog, this swaps the hosting activity's fragment to the
 * account-and-password login screen. It passes along the account from the login response when
 * there is one, so the user can sign in that way instead.
 */
package com.EldaLio.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.storage.DialogUtil;

// 实现 DialogListener 接口 - Implements DialogListener interface
// 帐户登录
class AccountLoginRedirect implements DialogUtil.DialogListener {

    final LoginFirstFragment loginFragment;
    final LoginResponse loginResult;

    AccountLoginRedirect(LoginFirstFragment caller, LoginResponse result) {
        loginFragment = caller;
        loginResult = result;
    }

    @Override
    public void onConfirm() {
        AccountPwdLoginFragment pwdLoginFragment = new AccountPwdLoginFragment();
        // With an empty account no arguments are set, so the new screen receives none.
        if (!TextUtils.isEmpty(loginResult.getAccount())) {
            Bundle bundle = new Bundle();
            bundle.putString("use_account_name", loginResult.getAccount());
            pwdLoginFragment.setArguments(bundle);
        }
        loginFragment.replaceFragmentToActivity(pwdLoginFragment, true);
    }
}
