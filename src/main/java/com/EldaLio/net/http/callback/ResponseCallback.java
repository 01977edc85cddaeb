package com.EldaLio.net.http.callback;

/**
 * 接口结果回调，总在主线程调用。
 */
public interface ResponseCallback<T> {

    void onSuccess(T data);

    /**
     * @param msg 服务器返回的错误信息，或网络异常的提示
     */
    void onFail(String msg);
}
