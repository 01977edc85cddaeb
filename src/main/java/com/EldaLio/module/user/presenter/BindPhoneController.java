/*
 * Presenter behind the bind-phone screen. The constructor registers itself with the view.
 * requestCode and bindPhone each start a request whose subscription goes into a shared
 * CompositeSubscription, and the results come back as view callbacks. stop unsubscribes everything
 * still in flight, and start must run before new requests after a stop, because an unsubscribed
 * CompositeSubscription unsubscribes anything added to it at once.
 */
package com.EldaLio.module.user.presenter;

import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.user.contract.bind.BindPhonePresenter;
import com.EldaLio.module.user.contract.bind.BindPhoneView;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * 绑定手机：验证码走 "sms/send"，绑定走 "user/bindPhone"，结果交给 BindPhoneView。
 */
public class BindPhoneController implements BindPhonePresenter {

    private final BindPhoneView view;
    /**
     * Not final: start swaps in a fresh container once stop has unsubscribed this one.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public BindPhoneController(BindPhoneView view) {
        this.view = view;
        // The view gets its presenter as soon as this object is constructed.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // stop 之后再次显示时重新建立订阅容器
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
    }

    @Override
    public void stop() {
        subscriptions.unsubscribe();
    }

    @Override
    public void requestCode(Context context, String phone) {
        // Adding the returned subscription lets stop cancel the code request; "bind" marks the
        // purpose, unlike "unbind" and "password" used by the other flows.
        subscriptions.add(ApiClient.getInstance().sendSmsCode(phone, "bind",
                new RequestCallback<>(false, context, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onVerifyCodeSent("验证码已发送");
                    }

                    @Override
                    public void onFail(String msg) {
                        view.showError(msg);
                    }
                })));
    }

    @Override
    public void bindPhone(Context context, String phone, String password, String code) {
        // The body carries the phone, the password and the SMS code together, so a single call
        // checks the code and binds.
        JSONObject body = new JSONObject();
        try {
            body.put("userCode", AppConfig.userCode);
            body.put("phone", phone);
            body.put("password", password);
            body.put("code", code);
        } catch (JSONException ignored) {
        }
        // The true flag shows a loading dialog for the bind submit, while the code request runs
        // without one.
        subscriptions.add(ApiClient.getInstance().sdkCall("user/bindPhone", body,
                new RequestCallback<>(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onBindSuccess("绑定成功");
                    }

                    @Override
                    public void onFail(String msg) {
                        view.showError(msg);
                    }
                })));
    }
}
