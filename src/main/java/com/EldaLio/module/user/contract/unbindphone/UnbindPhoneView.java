/*
 * Callbacks an unbind-phone screen receives: its presenter, an incoming code, a countdown start
 * after sending, unbind success with a tip, and errors.
 */
package com.EldaLio.module.user.contract.unbindphone;

/**
 * 解绑手机页面。showVerifyCode 由 MessageHandler 在短信到达时调用。
 */
public interface UnbindPhoneView {

    void setPresenter(UnbindPhonePresenter presenter);

    void showVerifyCode(String verifyCode);

    void startCountDown(String tip);

    void onUnbindSuccess(String success, String tip);

    void showError(String error);
}
