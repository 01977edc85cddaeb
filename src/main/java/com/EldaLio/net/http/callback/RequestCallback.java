/*
 * Rx subscriber that turns one raw response string into a ResponseCallback result. The constructor
 * prepares a non-cancelable loading dialog only when asked and given an Activity. onStart shows
 * the dialog, and onCompleted, onError and unsubscribing close it. onNext parses the body: text
 * that does not parse, a missing code or a non-zero code end in onFail, and code 0 ends in
 * onSuccess with the data text.
 */
package com.EldaLio.net.http.callback;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import rx.Subscriber;
import rx.subscriptions.Subscriptions;

/**
 * 订阅一次请求：按需显示加载框，服务器返回 {"code":0,"msg":"","data":{}}。
 * code 为 0 时把 data 的文本交给 onSuccess，否则把 msg 交给 onFail。ApiClient 已切回主线程。
 */
public class RequestCallback<T> extends Subscriber<String> {

    private final ResponseCallback<String> callback;

    /**
     * Stays null when no loading was asked for or the context is not an Activity, and every use
     * checks for that.
     */
    private ProgressDialog loadingDialog;

    public RequestCallback(boolean showLoading, Context context, ResponseCallback<String> callback) {
        this.callback = callback;
        // A ProgressDialog needs an Activity window, so loading is skipped for other contexts.
        if (showLoading && context instanceof android.app.Activity) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
            // 请求被取消时也关闭加载框
            add(Subscriptions.create(this::dismissLoading));
        }
    }

    @Override
    public void onStart() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void onCompleted() {
        dismissLoading();
    }

    @Override
    public void onError(Throwable e) {
        dismissLoading();
        // Any transport error is reported with one fixed network message; Rx sends no onCompleted
        // after onError, so the dialog is closed here as well.
        callback.onFail("网络异常，请稍后重试");
    }

    @Override
    public void onNext(String body) {
        JsonObject result;
        try {
            // parseString throws on malformed text, and getAsJsonObject throws when the body is an
            // array or a primitive; both end in the data-error message.
            result = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            callback.onFail("数据异常");
            return;
        }
        // Example: {"code":0,"data":{"id":1}} passes {"id":1} as text, {"code":0} or a null data
        // passes "", {"code":1,"msg":"x"} passes x, and a body without code fails with its msg or
        // the default text.
        if (result.has("code") && result.get("code").getAsInt() == 0) {
            JsonElement data = result.get("data");
            callback.onSuccess(data == null || data.isJsonNull() ? "" : data.toString());
        } else {
            callback.onFail(result.has("msg") ? result.get("msg").getAsString() : "请求失败");
        }
    }

    private void dismissLoading() {
        // The isShowing check keeps a second dismiss harmless, since onCompleted and the
        // unsubscribe hook can both run.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
