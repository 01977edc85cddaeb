/*
 * Settings view. It gets its presenter through setPresenter, then receives a full
 * SettingsResponse, a single raw JSON value, or an error message.
 */
package com.EldaLio.module.mvp.contract.settings;

import com.EldaLio.net.model.SettingsResponse;
import com.google.gson.JsonElement;

/**
 * 设置界面，由调用方实现。
 */
public interface SettingsViewContract {

    void setPresenter(SettingsPresenterContract presenter);

    void showSettings(SettingsResponse settings);

    /**
     * 单项设置的值（返回里的 data 部分）。
     */
    void showData(JsonElement data);

    void showError(String msg);
}
