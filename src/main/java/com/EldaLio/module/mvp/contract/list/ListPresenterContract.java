package com.EldaLio.module.mvp.contract.list;

import android.content.Context;

/**
 * 列表的 presenter：按页取当前用户的记录。
 */
public interface ListPresenterContract {

    void start();

    /**
     * 取消还没回来的请求。
     */
    void stop();

    /**
     * 取第 page 页（从 1 开始），结果交给 ListViewContract.showList。
     */
    void loadList(Context context, int page);
}
