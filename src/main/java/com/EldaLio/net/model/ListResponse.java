/*
 * One page of results from library/list, read-only and filled by JSON mapping.
 */
package com.EldaLio.net.model;

/**
 * library/list 的返回：一页订单，新的在前。
 */
public class ListResponse {

    private int page;
    /** 该用户的订单总数 */
    private int total;
    /**
     * null if the JSON has no items key.
     */
    private ListItem[] items;

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    public ListItem[] getItems() {
        return items;
    }
}
