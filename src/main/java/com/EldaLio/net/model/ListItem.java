/*
 * Read-only order row from list or scan results. It is a shorter form of DetailResponse, without
 * billNo, roleId or serverId, and its values arrive only through JSON mapping.
 */
package com.EldaLio.net.model;

/**
 * 列表中的一条订单记录（library/list、library/scan 返回）。
 */
public class ListItem {

    private String orderId;
    private String productId;
    private String productName;
    /** 金额，单位元 */
    private String price;
    private String serverName;
    private String roleName;
    /**
     * Also false when the key is missing from the JSON.
     */
    private boolean paid;
    /** 下单时间，毫秒 */
    private long time;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public boolean isPaid() {
        return paid;
    }

    public long getTime() {
        return time;
    }
}
