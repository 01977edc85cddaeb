/*
 * List-screen view. It receives its ListPresenterContract through setPresenter, then takes a page
 * of ListItem entries or an error message.
 */
package com.EldaLio.module.mvp.contract.list;

import com.EldaLio.net.model.ListItem;

import java.util.ArrayList;

/**
 * 列表界面，由调用方（如充值记录页）实现。
 */
public interface ListViewContract {

    void setPresenter(ListPresenterContract presenter);

    /**
     * 一页记录，顺序与服务器返回的一致。
     */
    void showList(ArrayList<ListItem> list);

    void showError(String msg);
}
