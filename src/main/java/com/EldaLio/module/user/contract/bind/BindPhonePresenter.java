/*
 * Presenter contract for phone binding: start and stop bracket the requests, requestCode asks for
 * an SMS code, and bindPhone submits the binding.
 */
package com.EldaLio.module.user.contract.bind;

import android.content.Context;

/**
 * 绑定手机：发送验证码与提交绑定。
 */
public interface BindPhonePresenter {

    void start();

    void stop();

    void requestCode(Context context, String phone);

    void bindPhone(Context context, String phone, String password, String code);
}
