/*
 * Builds JSON bodies for fast, phone-code and account login and posts them through ApiClient. Each
 * request is kept in a CompositeSubscription that stop cancels and start replaces. Non-fast logins
 * and fast logins of guest accounts go to onLoginSuccess. A fast login that returns a non-guest
 * account is routed to one of the two bind-required callbacks.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.EldaLio.module.login.contract.first.LoginFirstPresenter;
import com.EldaLio.module.login.contract.first.LoginFirstView;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.storage.DeviceInfo;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * desc: 快速登录、手机登录、账号登录的请求
 **/
public class LoginFirstPresenterImpl implements LoginFirstPresenter {

    private final LoginFirstView view;
    /**
     * Not final, because an unsubscribed CompositeSubscription cannot be reused: in RxJava,
     * anything added to it afterwards is unsubscribed at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public LoginFirstPresenterImpl(LoginFirstView view) {
        this.view = view;
        // Registers itself with the view, so building this object is all a view needs to get its
        // presenter.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // stop 之后的订阅不可再用，重新创建
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
    }

    @Override
    public void stop() {
        subscriptions.unsubscribe();
    }

    @Override
    public void fastLogin(Context context) {
        JSONObject body = new JSONObject();
        try {
            body.put("udid", new DeviceInfo().getUuid());
        } catch (JSONException e) {
            // A failed put only prints the stack trace. The request is still sent with whatever
            // fields were added.
            e.printStackTrace();
        }
        send(context, "login/fast", body, true);
    }

    @Override
    public void loginByPhone(Context context, String phone, String code) {
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
            body.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, "login/phone", body, false);
    }

    @Override
    public void loginByAccount(Context context, String account, String password) {
        JSONObject body = new JSONObject();
        try {
            body.put("account", account);
            body.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(context, "login/account", body, false);
    }

    /**
     * fast marks a fast-login request, the only kind whose response may be rerouted to a bind
     * callback.
     */
    private void send(Context context, String path, JSONObject body, final boolean fast) {
        subscriptions.add(ApiClient.getInstance().sdkCall(path, body,
                new RequestCallback<String>(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        LoginResponse response = new Gson().fromJson(data, LoginResponse.class);
                        // 游客账号已绑定手机或账号时，改用对应方式登录
                        if (!fast || response.isGuest()) {
                            // Example: a fast login answered with isGuest false and phoneNum set
                            // goes to onPhoneBindRequired; with phoneNum empty it goes to
                            // onAccountBindRequired. Non-fast requests always land here.
                            view.onLoginSuccess(response);
                        } else if (!TextUtils.isEmpty(response.getPhoneNum())) {
                            view.onPhoneBindRequired(response);
                        } else {
                            view.onAccountBindRequired(response);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Failures of all three login kinds reach the view through this one
                        // callback.
                        view.onLoginFailed(msg);
                    }
                })));
    }
}
