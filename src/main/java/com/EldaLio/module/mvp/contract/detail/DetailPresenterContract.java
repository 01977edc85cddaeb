/*
 * Detail-screen presenter: start and stop for the lifecycle, and three loads that each take a
 * Context and an id.
 */
package com.EldaLio.module.mvp.contract.detail;

import android.content.Context;

/**
 * 详情的 presenter：订单详情、支付状态和商品信息。
 */
public interface DetailPresenterContract {

    void start();

    /**
     * 取消还没回来的请求。
     */
    void stop();

    void loadDetail(Context context, String id);

    void loadReceipt(Context context, String id);

    void loadItem(Context context, String id);
}
