/*
 * Opens the system installer for an APK at the given path by firing a VIEW intent from the
 * application context.
 */
package com.EldaLio.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.EldaLio.common.LApplication;

import java.io.File;

/**
 * 调起系统安装器安装下载好的apk
 */
public class ApkInstaller {

    public static void install(String path) {
        Context context = LApplication.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type is what makes the installer handle this file URI.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // 用 application 的 context 启动，需要新的任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
