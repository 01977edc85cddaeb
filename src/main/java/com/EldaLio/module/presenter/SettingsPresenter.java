/*
 * Loads either the whole settings set or one setting item for the current user and reports to a
 * SettingsViewContract view. loadSettings answers through SettingsCallback with a parsed
 * SettingsResponse. loadSettingItem answers through ExtraSettingsCallback with only the data field
 * of a DataResponse. Both encrypt their parameters with the key joined from two AppConfig parts
 * and add the request's Subscription to a composite that stop clears.
 */
package com.EldaLio.module.presenter;

import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.net.http.client.Encryptor;
import com.EldaLio.net.request.RequestBuilder;
import com.EldaLio.module.mvp.contract.settings.SettingsPresenterContract;
import com.EldaLio.module.mvp.contract.settings.SettingsViewContract;
import com.EldaLio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SettingsPresenter implements SettingsPresenterContract {

    private CompositeSubscription subscriptions;

    private Subscription subscription;

    /**
     * Package-private so both callback classes can call the view.
     */
    SettingsViewContract view;

    public SettingsPresenter(SettingsViewContract view) {
        this.view = view;
        this.view.setPresenter(this);

        subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        subscriptions.clear();
    }


    @Override
    public void loadSettings(Context context) {

        String uid = UserManager.getInstance().getUser().getUid();

        // Unlike loadSettingItem, sends no id; the parameters carry only the context and the uid.
        String requestKey = Encryptor.encrypt(RequestBuilder.buildSettingsParams(context, uid),
                AppConfig.signKeyPrefix + AppConfig.signKeySuffix);
        RequestCallback<String> data = new RequestCallback<>(true, context, new SettingsCallback(this));
        subscription = ApiClient.getInstance().requestSettings(requestKey, uid, data);
        subscriptions.add(subscription);
    }

    @Override
    public void loadSettingItem(Context context, String id) {

        String uid = UserManager.getInstance().getUser().getUid();

        String requestKey = Encryptor.encrypt(RequestBuilder.buildSettingItemParams(context, uid, id),
                AppConfig.signKeyPrefix + AppConfig.signKeySuffix);
        // Uses a different callback type than loadSettings, because this response is parsed as a
        // DataResponse rather than a SettingsResponse.
        RequestCallback<String> data = new RequestCallback<>(true, context, new ExtraSettingsCallback(this));
        subscription = ApiClient.getInstance().requestSettingItem(requestKey, uid, data);
        subscriptions.add(subscription);
    }

}
