/*
 * Parses the detail request's raw response with Gson into a DetailResponse and passes it to the
 * presenter's view, or forwards the error message to showError on failure.
 */
package com.EldaLio.module.presenter;

import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.model.DetailResponse;
import com.google.gson.Gson;

class DetailCallback implements ResponseCallback<String> {

    /**
     * Uses the presenter's package-private view field, so this class has to stay in the same
     * package.
     */
    final DetailPresenter presenter;

    DetailCallback(DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String errorMsg) {
        presenter.view.showError(errorMsg);
    }

    @Override
    public void onSuccess(String data) {
        Gson gson = new Gson();
        DetailResponse detailResponse = gson.fromJson(data, DetailResponse.class);
        presenter.view.showDetail(detailResponse);
    }
}
