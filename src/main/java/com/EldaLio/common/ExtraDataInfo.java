/*
 * Carries thirteen role strings that the game sets through plain setters and reads back through
 * getters, and flattens them into a Parcel so they can cross component boundaries. writeToParcel
 * emits one string per field in a fixed order, and CREATOR rebuilds an instance by reading them
 * back, so both sides must keep the same sequence. The fields are package-private, so code in the
 * same package can also reach them without the accessors.
 */
package com.EldaLio.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏上报的角色数据（场景、角色、区服、等级等）。
 * 13 个字符串字段，写入 Parcel 的顺序与 ExtraDataInfoCreator 读取的顺序一致。
 */
public class ExtraDataInfo implements Parcelable {

    /**
     * Android finds this field by the exact name CREATOR when unparceling, so it must stay public,
     * static and named so.
     */
    public static final Parcelable.Creator CREATOR = new ExtraDataInfoCreator();

    /**
     * Every field may be null; writeString accepts null, and the reader then gets null in the same
     * slot.
     */
    String scene_Id;
    String processId;
    String roleId;
    String roleTime;
    String roleName;
    String serverId;
    String serverName;
    String balance;
    String vip;
    String level;
    String currency;
    String power;
    String userCode;

    /**
     * Returns 0 because nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序必须与 ExtraDataInfoCreator 一致
        dest.writeString(scene_Id);
        dest.writeString(processId);
        dest.writeString(roleId);
        dest.writeString(roleTime);
        dest.writeString(roleName);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(balance);
        dest.writeString(vip);
        dest.writeString(level);
        dest.writeString(currency);
        dest.writeString(power);
        // A new field needs a write appended here and a read at the same position in the creator,
        // or every field after it shifts by one.
        dest.writeString(userCode);
    }

    public String getScene_Id() {
        return scene_Id;
    }

    public void setScene_Id(String scene_Id) {
        this.scene_Id = scene_Id;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
