package com.EldaLio.module.mvp.contract.settings;

import android.content.Context;

/**
 * 设置的 presenter：当前用户的账号状态，或其中的一项。
 */
public interface SettingsPresenterContract {

    void start();

    /**
     * 取消还没回来的请求。
     */
    void stop();

    void loadSettings(Context context);

    /**
     * id 为 SettingsResponse 的字段名，如 "phone"。
     */
    void loadSettingItem(Context context, String id);
}
