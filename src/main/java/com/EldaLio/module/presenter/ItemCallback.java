/*
 * Parses the response from DetailPresenter's loadItem into an ItemResponse and shows it through
 * the view's showItem, or passes the failure message to showError.
 */
package com.EldaLio.module.presenter;

import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.model.ItemResponse;
import com.google.gson.Gson;

class ItemCallback implements ResponseCallback<String> {

    final DetailPresenter presenter;

    ItemCallback(DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String errorMsg) {
        presenter.view.showError(errorMsg);
    }

    @Override
    public void onSuccess(String data) {
        Gson gson = new Gson();
        ItemResponse itemResponse = gson.fromJson(data, ItemResponse.class);
        presenter.view.showItem(itemResponse);
    }
}
