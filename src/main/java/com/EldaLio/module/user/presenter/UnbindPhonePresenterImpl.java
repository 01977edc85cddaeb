/*
 * Presenter behind the unbind-phone screen. The constructor registers itself with the view.
 * sendVerifyCode and unbind add their requests to a shared CompositeSubscription and report back
 * through view callbacks. unsubscribe cancels in-flight requests, and subscribe must run before
 * new ones after that, because an unsubscribed container cancels anything added to it at once.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.contract.unbindphone.UnbindPhonePresenter;
import com.EldaLio.module.user.contract.unbindphone.UnbindPhoneView;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * 解绑手机：验证码走 "sms/send"，解绑走 "user/unbindPhone"，结果交给 UnbindPhoneView。
 */
public class UnbindPhonePresenterImpl implements UnbindPhonePresenter {

    private final UnbindPhoneView view;
    /**
     * Replaced by subscribe after unsubscribe, so it cannot be final.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public UnbindPhonePresenterImpl(UnbindPhoneView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void subscribe() {
        // A fresh container is created only when the old one was unsubscribed; otherwise pending
        // requests stay in the current one.
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
    }

    @Override
    public void unsubscribe() {
        subscriptions.unsubscribe();
    }

    @Override
    public void sendVerifyCode(Context context, String phone) {
        // On success the view starts its countdown; "unbind" marks the purpose of the code.
        subscriptions.add(ApiClient.getInstance().sendSmsCode(phone, "unbind",
                new RequestCallback<>(false, context, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.startCountDown("验证码已发送");
                    }

                    @Override
                    public void onFail(String msg) {
                        view.showError(msg);
                    }
                })));
    }

    @Override
    public void unbind(Context context, String phone, String verifyCode) {
        // Unlike binding, no password is sent; the phone and code alone confirm the unbind.
        JSONObject body = new JSONObject();
        try {
            body.put("userCode", AppConfig.userCode);
            body.put("phone", phone);
            body.put("code", verifyCode);
        } catch (JSONException ignored) {
        }
        // The true flag shows a loading dialog while the unbind request runs.
        subscriptions.add(ApiClient.getInstance().sdkCall("user/unbindPhone", body,
                new RequestCallback<>(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // data 为服务端返回的提示
                        view.onUnbindSuccess("解绑成功", data);
                    }

                    @Override
                    public void onFail(String msg) {
                        // Server messages and the fixed network or data texts from RequestCallback
                        // all arrive here.
                        view.showError(msg);
                    }
                })));
    }
}
