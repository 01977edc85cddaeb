/*
 * Detail-screen view. It receives its presenter through setPresenter, has one show method for each
 * response type (detail, receipt, item), and has showError for a message text.
 */
package com.EldaLio.module.mvp.contract.detail;

import com.EldaLio.net.model.DetailResponse;
import com.EldaLio.net.model.ItemResponse;
import com.EldaLio.net.model.ReceiptResponse;

/**
 * 详情界面，由调用方实现。
 */
public interface DetailViewContract {

    void setPresenter(DetailPresenterContract presenter);

    void showDetail(DetailResponse detail);

    void showReceipt(ReceiptResponse receipt);

    void showItem(ItemResponse item);

    void showError(String msg);
}
