/*
 * Query-result view. It gets its presenter through setPresenter, then receives raw JSON data or an
 * error message.
 */
package com.EldaLio.module.mvp.contract.scan;

import com.google.gson.JsonElement;

/**
 * 查询结果界面，由调用方实现。
 */
public interface ReceiptViewContract {

    void setPresenter(ReceiptPresenterContract presenter);

    /**
     * 返回里的 data 部分：符合条件的订单数组。
     */
    void showData(JsonElement data);

    void showError(String msg);
}
