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
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // 将Response写入到磁盘中
        if (response.isSuccessful()) {
            boolean writeResponseBody = this.dialog.writeResponseBody(this.context, response.body());
            if(writeResponseBody){
                ApkInstaller.install(DownloadDialog.getApkFile(this.context).getAbsolutePath());
            }
        }else {
            Logger.error("RetrofitUtil -> 下载apk文件失败 ,onResponse is failed!");
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Logger.error("RetrofitUtil -> 下载apk文件失败。");
    }
}
