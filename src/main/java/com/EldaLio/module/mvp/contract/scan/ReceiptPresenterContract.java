/*
 * Query presenter: start and stop for the lifecycle, and loadScan, which takes a Context and a
 * ScanQuery.
 */
package com.EldaLio.module.mvp.contract.scan;

import android.content.Context;

import com.EldaLio.net.model.ScanQuery;

/**
 * 查询的 presenter：按条件查当前用户的订单。
 */
public interface ReceiptPresenterContract {

    void start();

    /**
     * 取消还没回来的请求。
     */
    void stop();

    void loadScan(Context context, ScanQuery scanQuery);
}
