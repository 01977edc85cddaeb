/*
 * Presenter contract for code login: start and stop hooks, sending a code to a phone, and logging
 * in with a phone and code.
 */
package com.EldaLio.module.login.contract.phonecode;

import android.content.Context;

/**
 * desc: 验证码登录
 **/
public interface PhoneCodePresenter {

    void start();

    void stop();

    void requestCode(Context context, String phone);

    void login(Context context, String phone, String code);
}
