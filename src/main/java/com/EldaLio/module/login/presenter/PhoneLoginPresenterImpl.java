/*
 * Requests the SMS login code for the phone login screen. It also provides the static sendCode
 * helper that PhoneCodePresenterImpl uses. The request's Subscription is added to a
 * CompositeSubscription, which stop cancels and start recreates once it has been unsubscribed.
 */
package com.EldaLio.module.login.presenter;

import android.content.Context;
import android.widget.Toast;

import com.EldaLio.module.login.contract.phone.PhoneLoginPresenter;
import com.EldaLio.module.login.contract.phone.PhoneLoginView;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;

import rx.subscriptions.CompositeSubscription;

/**
 * desc: 手机登录界面获取验证码
 **/
public class PhoneLoginPresenterImpl implements PhoneLoginPresenter {

    private final PhoneLoginView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public PhoneLoginPresenterImpl(PhoneLoginView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
    }

    @Override
    public void stop() {
        subscriptions.unsubscribe();
    }

    @Override
    public void requestCode(final Context context, String phone) {
        subscriptions.add(sendCode(context, phone, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                view.onCodeSent("验证码已发送");
            }

            @Override
            public void onFail(String msg) {
                // Failures are shown as a Toast on the context passed in, not sent to the view.
                // The context parameter is final so this inner callback can use it.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * 发送登录验证码，sms/send {phone, type}
     */
    static rx.Subscription sendCode(Context context, String phone, ResponseCallback<String> callback) {
        // Returns the Subscription instead of storing it, so each caller keeps it in its own
        // composite.
        return ApiClient.getInstance().sendSmsCode(phone, "login", new RequestCallback<String>(true, context, callback));
    }
}
