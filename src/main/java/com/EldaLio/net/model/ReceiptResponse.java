/*
 * Read-only payment state for one order from library/receipt, filled by JSON mapping. paid is
 * false when the order is unpaid or the key is absent.
 */
package com.EldaLio.net.model;

/**
 * library/receipt 的返回：订单的支付状态。
 */
public class ReceiptResponse {

    private String orderId;
    private String price;
    private boolean paid;

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public boolean isPaid() {
        return paid;
    }
}
