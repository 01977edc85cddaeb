/*
 * Loads detail, receipt and item data for one id on behalf of a DetailViewContract view. Each load
 * method reads the current user's uid and builds request parameters. It encrypts them with a key
 * joined from two AppConfig parts and sends the call through ApiClient, wrapped in a
 * RequestCallback around the matching callback class. The callbacks report back through the
 * package-private view field. Each returned Subscription is collected so that stop can unsubscribe
 * every request still running.
 */
package com.EldaLio.module.presenter;

import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.net.http.client.Encryptor;
import com.EldaLio.net.request.RequestBuilder;
import com.EldaLio.module.mvp.contract.detail.DetailPresenterContract;
import com.EldaLio.module.mvp.contract.detail.DetailViewContract;
import com.EldaLio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DetailPresenter implements DetailPresenterContract {

    /**
     * Holds every request this presenter starts; clear in stop unsubscribes them and keeps the
     * composite usable for later loads.
     */
    private CompositeSubscription subscriptions;

    /**
     * Keeps only the most recent request's subscription; every one is also added to subscriptions.
     */
    private Subscription subscription;

    /**
     * Package-private so DetailCallback, ReceiptCallback and ItemCallback can report results to
     * the view.
     */
    DetailViewContract view;

    public DetailPresenter(DetailViewContract view) {
        this.view = view;
        // Registers with the view during construction, so the view has its presenter before any
        // load call.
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
    public void loadDetail(Context context, String id) {

        // Needs a logged-in user; the uid goes into the encrypted parameters and is also passed to
        // the request separately.
        String uid = UserManager.getInstance().getUser().getUid();

        String requestKey = Encryptor.encrypt(RequestBuilder.buildDetailParams(context, uid, id),
                AppConfig.signKeyPrefix + AppConfig.signKeySuffix);
        // The three loads differ only in parameter builder, ApiClient method and callback type;
        // each passes true as the first RequestCallback argument.
        RequestCallback<String> data = new RequestCallback<>(true, context, new DetailCallback(this));
        subscription = ApiClient.getInstance().requestDetail(requestKey, uid, data);
        subscriptions.add(subscription);
    }

    @Override
    public void loadReceipt(Context context, String id) {

        String uid = UserManager.getInstance().getUser().getUid();

        String requestKey = Encryptor.encrypt(RequestBuilder.buildReceiptParams(context, uid, id),
                AppConfig.signKeyPrefix + AppConfig.signKeySuffix);
        RequestCallback<String> data = new RequestCallback<>(true, context, new ReceiptCallback(this));
        subscription = ApiClient.getInstance().requestReceipt(requestKey, uid, data);
        subscriptions.add(subscription);
    }

    @Override
    public void loadItem(Context context, String id) {

        String uid = UserManager.getInstance().getUser().getUid();

        String requestKey = Encryptor.encrypt(RequestBuilder.buildItemParams(context, uid, id),
                AppConfig.signKeyPrefix + AppConfig.signKeySuffix);
        RequestCallback<String> data = new RequestCallback<>(true, context, new ItemCallback(this));
        subscription = ApiClient.getInstance().requestItem(requestKey, uid, data);
        subscriptions.add(subscription);
    }

}
