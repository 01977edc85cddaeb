/*
 * Parses the response requested by DetailPresenter's loadReceipt into a ReceiptResponse and hands
 * it to the view's showReceipt, or sends the failure message to showError.
 */
package com.EldaLio.module.presenter;

import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.model.ReceiptResponse;
import com.google.gson.Gson;

class ReceiptCallback implements ResponseCallback<String> {

    final DetailPresenter presenter;

    ReceiptCallback(DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String errorMsg) {
        presenter.view.showError(errorMsg);
    }

    @Override
    public void onSuccess(String data) {
        Gson gson = new Gson();
        ReceiptResponse detailResponse = gson.fromJson(data, ReceiptResponse.class);
        presenter.view.showReceipt(detailResponse);
    }
}
