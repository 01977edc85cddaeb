/*
 * Carries the thirteen order strings a game passes when it starts a payment, with plain getters
 * and setters, and flattens them into a Parcel so they can be sent between components.
 * writeToParcel writes one string per field in a fixed order starting with billNo, and CREATOR
 * reads them back in that order to rebuild the object. This field order differs from
 * ExtraDataInfo, so the two parcel layouts do not match even where field names overlap.
 */
package com.EldaLio.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏发起支付时传入的订单信息。
 * 13 个字符串字段，写入 Parcel 的顺序与 PaymentInfoCreator 读取的顺序一致。
 */
public class PaymentInfo implements Parcelable {

    /**
     * Android looks this field up by the exact name CREATOR when unparceling, so it must stay
     * public, static and named so.
     */
    public static final Parcelable.Creator CREATOR = new PaymentInfoCreator();

    /**
     * Each field may be null; writeString accepts null, and the same slot then reads back as null.
     */
    String billNo;
    String productId;
    String serverName;
    String serverId;
    String extraInfo;
    String roleName;
    String level;
    String roleId;
    String balance;
    String vip;
    String currency;
    String partyName;
    String userCode;

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序必须与 PaymentInfoCreator 一致
        dest.writeString(billNo);
        dest.writeString(productId);
        dest.writeString(serverName);
        dest.writeString(serverId);
        dest.writeString(extraInfo);
        dest.writeString(roleName);
        dest.writeString(level);
        dest.writeString(roleId);
        dest.writeString(balance);
        dest.writeString(vip);
        dest.writeString(currency);
        dest.writeString(partyName);
        // A new field needs its write added here and its read at the same position in the creator,
        // or every later field is read into the wrong slot.
        dest.writeString(userCode);
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
