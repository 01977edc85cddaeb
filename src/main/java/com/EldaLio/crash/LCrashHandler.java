/*
 * Process-wide singleton that, once init runs, becomes the default uncaught-exception handler,
 * logs each crash with the thread name, package name and full stack trace, then hands the
 * exception to the handler that was installed before it.
 */
package com.EldaLio.crash;

import android.content.Context;

import com.EldaLio.storage.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常：记录日志后交给原来的默认处理器。
 */
public class LCrashHandler implements Thread.UncaughtExceptionHandler {
    private static LCrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static synchronized LCrashHandler getInstance() {
        if (instance == null) {
            instance = new LCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when already installed keeps a second init from saving this handler as the
        // previous one, which would make it call itself on the next crash.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        Logger.error("崩溃 (" + thread.getName() + ", " + (context != null ? context.getPackageName() : "") + "): " + writer);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
