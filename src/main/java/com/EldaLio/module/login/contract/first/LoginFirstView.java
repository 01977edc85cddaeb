/*
 * Callbacks the login presenter drives: the view is handed its presenter through setPresenter,
 * then told of success, failure, or one of two bind-required outcomes that carry the login
 * response.
 */
package com.EldaLio.module.login.contract.first;

import com.EldaLio.net.model.LoginResponse;

/**
 * desc: 登录首页的 view
 **/
public interface LoginFirstView {

    void setPresenter(LoginFirstPresenter presenter);

    void onLoginSuccess(LoginResponse response);

    void onLoginFailed(String errMessage);

    // 游客账号已绑定手机
    void onPhoneBindRequired(LoginResponse response);

    // 游客账号已绑定账号
    void onAccountBindRequired(LoginResponse response);
}
