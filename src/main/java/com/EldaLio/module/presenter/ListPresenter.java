/*
 * Requests one page of list items for the current user and delivers the result to a
 * ListViewContract view through ListCallback. loadList encrypts the page parameters with the key
 * joined from two AppConfig parts. It then starts the request through ApiClient and keeps its
 * Subscription in a composite that stop clears.
 */
package com.EldaLio.module.presenter;

import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.net.http.client.Encryptor;
import com.EldaLio.net.request.RequestBuilder;
import com.EldaLio.module.mvp.contract.list.ListPresenterContract;
import com.EldaLio.module.mvp.contract.list.ListViewContract;
import com.EldaLio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ListPresenter implements ListPresenterContract {

    private CompositeSubscription subscriptions;

    private Subscription subscription;

    ListViewContract view;

    /**
     * The view receives this presenter during construction, before any loadList call.
     */
    public ListPresenter(ListViewContract view) {
        this.view = view;
        this.view.setPresenter(this);

        subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Unsubscribes every list request started so far; loadList still works afterwards.
        subscriptions.clear();
    }


    @Override
    public void loadList(Context context, int page) {

        String uid = UserManager.getInstance().getUser().getUid();

        String requestKey = Encryptor.encrypt(RequestBuilder.buildListParams(context, uid, page),
                AppConfig.signKeyPrefix + AppConfig.signKeySuffix);
        // Passes false as the first RequestCallback argument, where the other presenters pass
        // true.
        RequestCallback<String> data = new RequestCallback<>(false, context, new ListCallback(this));
        subscription = ApiClient.getInstance().requestList(requestKey, uid, data);
        subscriptions.add(subscription);
    }

}
