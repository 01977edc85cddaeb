/*
 * Completes a scan request for ScanPresenter. Success JSON is parsed as a DataResponse and its
 * getData() value is shown with showData; a failure message goes to showError.
 */
package com.EldaLio.module.presenter;

import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.model.DataResponse;
import com.google.gson.Gson;

class ScanCallback implements ResponseCallback<String> {

    final ScanPresenter presenter;

    ScanCallback(ScanPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String errorMsg) {
        presenter.view.showError(errorMsg);
    }

    @Override
    public void onSuccess(String data) {
        Gson gson = new Gson();
        DataResponse dataResponse = gson.fromJson(data, DataResponse.class);
        presenter.view.showData(dataResponse.getData());
    }
}
