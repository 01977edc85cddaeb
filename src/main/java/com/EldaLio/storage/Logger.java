/*
 * Thin wrapper over android.util.Log with a fixed tag. String.valueOf turns a null message into
 * "null".
 */
package com.EldaLio.storage;

import android.util.Log;

/**
 * SDK 日志输出，统一使用同一个 TAG。
 */
public class Logger {
    private static final String TAG = "LgameSDK";
    /**
     * Switches off log, debug and info only; error always prints.
     */
    public static boolean enabled = true;

    public static void log(String msg) {
        if (enabled) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
