/*
 * Application subclass that installs the crash handler when the process starts and keeps the
 * application context in a static field for code that has no Context of its own; low-memory and
 * trim events are only logged.
 */
package com.EldaLio.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.EldaLio.crash.LCrashHandler;
import com.EldaLio.storage.Logger;

/**
 * Extends MultiDexApplication so the app can load more than one dex file on older Android
 * versions.
 */
public class LApplication extends MultiDexApplication {

    private static Context mAppContext;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is initialised before mAppContext is assigned.
        LCrashHandler.getInstance().init(this);
        mAppContext = this.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.debug("onLowMemory");
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
         Logger.debug("onTrimMemory");
    }

}
