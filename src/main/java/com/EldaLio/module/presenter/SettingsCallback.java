/*
 * Parses the full settings response for SettingsPresenter's loadSettings into a SettingsResponse
 * and shows it with showSettings, or reports the failure message through showError.
 */
package com.EldaLio.module.presenter;

import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.model.SettingsResponse;
import com.google.gson.Gson;

class SettingsCallback implements ResponseCallback<String> {

    final SettingsPresenter presenter;

    SettingsCallback(SettingsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(String errorMsg) {
        presenter.view.showError(errorMsg);
    }

    @Override
    public void onSuccess(String data) {
        Gson gson = new Gson();
        SettingsResponse settingsResponse = gson.fromJson(data, SettingsResponse.class);
        presenter.view.showSettings(settingsResponse);
    }
}
