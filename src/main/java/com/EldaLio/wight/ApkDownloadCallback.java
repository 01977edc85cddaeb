/*
 * Handles the Retrofit result of the APK download started by DownloadDialog. A successful body is
 * written to disk on a new thread and then installed. An HTTP error, a transport failure or a
 * failed write dismisses the dialog, which the user cannot cancel.
 */
package com.EldaLio.wight;

import android.content.Context;

import com.EldaLio.core.ApkInstaller;
import com.EldaLio.storage.Logger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * apk下载回调
 */
class ApkDownloadCallback implements Callback<ResponseBody> {
    final DownloadDialog dialog;
    final Context context;

    ApkDownloadCallback(DownloadDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        // 将Response写入到磁盘中
        if (response.isSuccessful()) {
            // Retrofit answers on the main thread: the file is read and written on a thread of its
            // own, and the progress reaches the dialog through its handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocks this worker thread for the whole transfer; it returns false on any
                    // IOException, including a failed close.
                    boolean written = dialog.writeResponseBody(context, response.body());
                    if(written){
                        // Installs from the same path that writeResponseBody wrote to, so both
                        // sides must keep using getApkFile.
                        ApkInstaller.install(DownloadDialog.getApkFile(context).getAbsolutePath());
                    } else {
                        // 写入失败：关闭不可取消的对话框
                        dialog.dismiss();
                    }
                }
            }).start();
        }else {
            // A status outside 200-299 writes nothing to disk.
            Logger.error("RetrofitUtil -> 下载apk文件失败 ,onResponse is failed!");
            this.dialog.dismiss();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Logger.error("RetrofitUtil -> 下载apk文件失败。");
        this.dialog.dismiss();
    }
}
