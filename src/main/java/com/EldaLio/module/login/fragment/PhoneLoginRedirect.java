/*
 * When the user confirms the dialog, this swaps the hosting activity's fragment to the phone login
 * screen. The screen is prefilled through KEY_MOBILE_NUM with the phone number from the login
 * response when there is one.
 */
package com.EldaLio.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.storage.DialogUtil;

// 实现 DialogListener 接口
// 手机登录
class PhoneLoginRedirect implements DialogUtil.DialogListener {
    final LoginFirstFragment loginFragment;
    final LoginResponse loginResult;

    PhoneLoginRedirect(LoginFirstFragment caller, LoginResponse result) {
        loginFragment = caller;
        loginResult = result;
    }

    @Override
    public void onConfirm() {
        PhoneLoginFragment phoneLoginFragment = new PhoneLoginFragment();
        // An empty number leaves the new fragment without arguments, so its onStart has nothing to
        // prefill.
        if (!TextUtils.isEmpty(loginResult.getPhoneNum())) {
            Bundle bundle = new Bundle();
            bundle.putString(PhoneLoginFragment.KEY_MOBILE_NUM, loginResult.getPhoneNum());
            phoneLoginFragment.setArguments(bundle);
        }
        loginFragment.replaceFragmentToActivity(phoneLoginFragment, true);
    }
}
