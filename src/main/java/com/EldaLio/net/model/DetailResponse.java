/*
 * Read-only holder for one order from library/detail. It has no setters or constructor, so fields
 * get values only through JSON mapping by field name, and missing keys stay null, false or 0.
 */
package com.EldaLio.net.model;

/**
 * library/detail 的返回：一个订单。
 */
public class DetailResponse {

    private String orderId;
    private String billNo;
    private String productId;
    private String productName;
    /**
     * Kept as text, so any arithmetic needs the caller to parse it first.
     */
    private String price;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * false both when the order is unpaid and when the key is absent.
     */
    private boolean paid;
    private long time;

    public String getOrderId() {
        return orderId;
    }

    public String getBillNo() {
        return billNo;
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

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public boolean isPaid() {
        return paid;
    }

    public long getTime() {
        return time;
    }
}
