/*
 * Retrofit endpoint that GETs an absolute URL and streams the body instead of buffering it.
 */
package com.EldaLio.net.json;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * apk 下载接口，地址由 init 返回
 */
public interface DownloadService {

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
