/*
 * Filter for library/scan. Each setter returns this, so calls chain, e.g. new
 * ScanQuery().setRoleId(r).setPaid(false). RequestBuilder.buildScanParams drops every field that
 * is still null.
 */
package com.EldaLio.net.model;

/**
 * 订单查询条件。为 null 的条件不参与匹配。
 */
public class ScanQuery {

    private String productId;
    private String serverId;
    private String roleId;
    /** true 只查已支付，false 只查未支付 */
    private Boolean paid;

    public String getProductId() {
        return productId;
    }

    public ScanQuery setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public ScanQuery setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public ScanQuery setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    /**
     * Boxed, so null means no filter on payment. Unboxing a null value into a boolean would throw.
     */
    public Boolean getPaid() {
        return paid;
    }

    public ScanQuery setPaid(Boolean paid) {
        this.paid = paid;
        return this;
    }
}
