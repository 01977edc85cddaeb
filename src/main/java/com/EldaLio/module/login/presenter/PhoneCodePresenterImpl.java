/*
 * Drives the verification-code login screen. requestCode asks the server for an SMS code through
 * the shared PhoneLoginPresenterImpl.sendCode, and login posts the phone and code to login/phone.
 * Both requests are added to a CompositeSubscription that stop cancels and start replaces. Unlike
 * LoginFirstPresenterImpl, every successful login goes straight to onLoginSuccess with no bind
 * routing.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;

import com.EldaLio.module.login.contract.phonecode.PhoneCodePresenter;
import com.EldaLio.module.login.contract.phonecode.PhoneCodeView;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.net.model.LoginResponse;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * desc: 验证码登录
 **/
public class PhoneCodePresenterImpl implements PhoneCodePresenter {

    private final PhoneCodeView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public PhoneCodePresenterImpl(PhoneCodeView view) {
        this.view = view;
        // Registers with the view, so the view's presenter reference is set as soon as this object
        // is built.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // An unsubscribed composite would cancel any later add at once, so a fresh one is made
        // before new requests are sent.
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
        subscriptions.add(PhoneLoginPresenterImpl.sendCode(context, phone, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                view.onCodeSent("验证码已发送");
            }

            @Override
            public void onFail(String msg) {
                // Errors in sending the code are reported through the same onLoginFailed callback
                // as login errors.
                view.onLoginFailed(msg);
            }
        }));
    }

    @Override
    public void login(Context context, String phone, String code) {
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
            body.put("code", code);
        } catch (JSONException e) {
            // On a failed put, the request still goes out with the fields added so far.
            e.printStackTrace();
        }
        subscriptions.add(ApiClient.getInstance().sdkCall("login/phone", body,
                new RequestCallback<String>(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        view.onLoginSuccess(new Gson().fromJson(data, LoginResponse.class));
                    }

                    @Override
                    public void onFail(String msg) {
                        view.onLoginFailed(msg);
                    }
                })));
    }
}
