package com.EldaLio.common;

/**
 * 登录回调：成功时 obj 为 LoginMessageInfo。
 */
public interface LoginListener {
    void loginSuccess(Object obj);

    void fail(String msg);
}
