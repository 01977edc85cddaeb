/*
 * Callback pair that reports whether initialization succeeded or failed, each with a message.
 */
package com.EldaLio.common;

/**
 * 初始化回调。
 */
public interface InitListener {
    void initSuccess(String msg);

    void fail(String msg);
}
