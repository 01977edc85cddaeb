/*
 * Delivers a verification code on the main thread to the screen it was built for, calling the fill
 * method of the first of three view types that matches; a non-String payload or any other view is
 * ignored.
 */
package com.EldaLio.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.EldaLio.module.login.contract.phonecode.PhoneCodeView;
import com.EldaLio.module.user.contract.bind.BindPhoneView;
import com.EldaLio.module.user.contract.unbindphone.UnbindPhoneView;

/**
 * 把短信里读到的验证码填到对应界面
 */
public class MessageHandler extends Handler {

    private final Object view;

    public MessageHandler(Object view) {
        // The main looper makes the view calls run on the UI thread wherever the message was
        // posted from.
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg.obj instanceof String)) {
            return;
        }
        String code = (String) msg.obj;
        if (view instanceof PhoneCodeView) {
            ((PhoneCodeView) view).fillCode(code);
        } else if (view instanceof BindPhoneView) {
            ((BindPhoneView) view).setCode(code);
        } else if (view instanceof UnbindPhoneView) {
            ((UnbindPhoneView) view).showVerifyCode(code);
        }
    }
}
