/*
 * Callbacks a bind-phone screen receives: its presenter, an incoming code, the send and bind
 * results, and errors.
 */
package com.EldaLio.module.user.contract.bind;

/**
 * 绑定手机页面。setCode 由 MessageHandler 在短信到达时调用。
 */
public interface BindPhoneView {

    void setPresenter(BindPhonePresenter presenter);

    void setCode(String code);

    void onVerifyCodeSent(String message);

    void onBindSuccess(String message);

    void showError(String message);
}
