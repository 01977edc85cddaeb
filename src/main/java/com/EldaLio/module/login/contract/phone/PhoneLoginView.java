package com.EldaLio.module.login.contract.phone;

/**
 * desc: 手机登录界面的 view
 **/
public interface PhoneLoginView {

    void setPresenter(PhoneLoginPresenter presenter);

    // 验证码已发送
    void onCodeSent(String msg);
}
