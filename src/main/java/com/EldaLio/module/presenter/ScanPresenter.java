/*
 * Sends a scan query for the current user and routes the result to a ReceiptViewContract view
 * through ScanCallback. The ScanQuery is built into the request parameters. These are encrypted
 * with the key joined from two AppConfig parts before ApiClient sends the call, and the
 * Subscription goes into a composite that stop clears.
 */
package com.EldaLio.module.presenter;

import android.content.Context;

import com.EldaLio.config.AppConfig;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.net.http.client.Encryptor;
import com.EldaLio.net.model.ScanQuery;
import com.EldaLio.net.request.RequestBuilder;
import com.EldaLio.module.mvp.contract.scan.ReceiptPresenterContract;
import com.EldaLio.module.mvp.contract.scan.ReceiptViewContract;
import com.EldaLio.user.UserManager;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ScanPresenter implements ReceiptPresenterContract {

    private CompositeSubscription subscriptions;

    private Subscription subscription;

    /**
     * Package-private so ScanCallback can reach the view.
     */
    ReceiptViewContract view;

    public ScanPresenter(ReceiptViewContract view) {
        this.view = view;
        this.view.setPresenter(this);

        subscriptions = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // Unsubscribes every scan request started so far; later loadScan calls still work.
        subscriptions.clear();
    }


    @Override
    public void loadScan(Context context, ScanQuery scanQuery) {

        String uid = UserManager.getInstance().getUser().getUid();

        String requestKey = Encryptor.encrypt(RequestBuilder.buildScanParams(context, uid, scanQuery),
                AppConfig.signKeyPrefix + AppConfig.signKeySuffix);
        RequestCallback<String> data = new RequestCallback<>(true, context, new ScanCallback(this));
        // The returned subscription is tracked so that stop can unsubscribe it.
        subscription = ApiClient.getInstance().requestScan(requestKey, uid, data);
        subscriptions.add(subscription);
    }

}
