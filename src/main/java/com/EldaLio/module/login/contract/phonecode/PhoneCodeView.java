/*
 * View contract for code login: it receives its presenter, code-sent notices, login outcomes, and
 * codes to auto-fill, which MessageHandler delivers.
 */
package com.EldaLio.module.login.contract.phonecode;

import com.EldaLio.net.model.LoginResponse;

/**
 * desc: 验证码登录界面的 view
 **/
public interface PhoneCodeView {

    void setPresenter(PhoneCodePresenter presenter);

    void onCodeSent(String msg);

    void onLoginSuccess(LoginResponse loginResult);

    void onLoginFailed(String errMessage);

    // 短信到达后自动填入验证码
    void fillCode(String code);
}
