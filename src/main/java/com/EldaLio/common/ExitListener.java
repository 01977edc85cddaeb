/*
 * Callback pair through which an exit confirmation or cancellation is reported.
 */
package com.EldaLio.common;

/**
 * 退出回调：确认退出 ExitSuccess，取消 fail。
 */
public interface ExitListener {
    void ExitSuccess(String msg);

    void fail(String msg);
}
