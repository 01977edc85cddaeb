/*
 * Contract for the login-start presenter: start and stop hooks plus three login actions, quick,
 * phone with code, and account with password, each taking a Context.
 */
package com.EldaLio.module.login.contract.first;

import android.content.Context;

/**
 * desc: 快速登录、手机登录、账号登录
 **/
public interface LoginFirstPresenter {

    void start();

    void stop();

    void fastLogin(Context context);

    void loginByPhone(Context context, String phone, String code);

    void loginByAccount(Context context, String account, String password);
}
