/*
 * Counts down on the get-code button. It shows the whole seconds left and keeps the button
 * unclickable until onFinish re-enables it.
 */
package com.EldaLio.module.login.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时
 */
public class SmsCountDownTimer extends CountDownTimer {

    private final TextView button;

    public SmsCountDownTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 59500 ms left shows as 59.
        button.setText("发送中(" + millisUntilFinished / 1000 + ")");
        button.setClickable(false);
    }

    @Override
    public void onFinish() {
        button.setText("重新获取");
        button.setClickable(true);
    }
}
