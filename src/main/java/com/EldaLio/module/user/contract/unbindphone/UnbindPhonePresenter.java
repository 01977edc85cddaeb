/*
 * Presenter contract for unbinding a phone: subscribe and unsubscribe bracket the requests, then a
 * code is sent and the unbind is submitted.
 */
package com.EldaLio.module.user.contract.unbindphone;

import android.content.Context;

/**
 * 解绑手机：发送验证码与提交解绑。
 */
public interface UnbindPhonePresenter {

    void subscribe();

    void unsubscribe();

    void sendVerifyCode(Context context, String phone);

    void unbind(Context context, String phone, String verifyCode);
}
