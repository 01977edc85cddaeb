/*
 * Handles the single-setting-item response for SettingsPresenter. On success the JSON is parsed as
 * a DataResponse and only its getData() value reaches the view's showData; on failure the message
 * goes to showError.
 */
package com.EldaLio.module.presenter;

import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.model.DataResponse;
import com.google.gson.Gson;

class ExtraSettingsCallback implements ResponseCallback<String> {

    final SettingsPresenter presenter;

    ExtraSettingsCallback(SettingsPresenter patch) {
        this.presenter = patch;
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
