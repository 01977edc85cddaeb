/*
 * Presenter contract for the phone login screen: lifecycle hooks and a request to send a code to a
 * phone number.
 */
package com.EldaLio.module.login.contract.phone;

import android.content.Context;

/**
 * desc: 手机登录界面获取验证码
 **/
public interface PhoneLoginPresenter {

    void start();

    void stop();

    void requestCode(Context context, String phone);
}
