package com.EldaLio.net.model;

import com.google.gson.JsonElement;

/**
 * library/scan 与 library/settingItem 的返回：结果都放在 data 里。
 */
public class DataResponse {

    private JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
