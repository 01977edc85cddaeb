/*
 * Read-only product entry from library/item. Fields are filled only by JSON mapping, and the price
 * stays text.
 */
package com.EldaLio.net.model;

/**
 * library/item 的返回：一个商品和它的价格。
 */
public class ItemResponse {

    private String productId;
    private String name;
    /** 价格，单位元 */
    private String price;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
