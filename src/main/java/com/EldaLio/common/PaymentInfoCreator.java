/*
 * Rebuilds PaymentInfo objects from a Parcel for Android's Parcelable mechanism; the two Creator
 * methods delegate to typed helpers that read thirteen strings in a fixed order.
 */
package com.EldaLio.common;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentInfoCreator
        implements Parcelable.Creator
{
    public Object createFromParcel(Parcel parcel)
    { return readPaymentInfo(parcel); }

    public Object[] newArray(int i)
    { return newPaymentInfoArray(i); }

    /**
     * Field order must match the order the parcel was written in, because a Parcel is read
     * positionally; for example, writing serverId before serverName would swap the two values
     * here.
     */
    public PaymentInfo readPaymentInfo(Parcel parcel)
    {
        PaymentInfo paymentinfo = new PaymentInfo();
        paymentinfo.billNo = parcel.readString();
        paymentinfo.productId = parcel.readString();
        paymentinfo.serverName = parcel.readString();
        paymentinfo.serverId = parcel.readString();
        paymentinfo.extraInfo = parcel.readString();
        paymentinfo.roleName = parcel.readString();
        paymentinfo.level = parcel.readString();
        paymentinfo.roleId = parcel.readString();
        paymentinfo.balance = parcel.readString();
        paymentinfo.vip = parcel.readString();
        paymentinfo.currency = parcel.readString();
        paymentinfo.partyName = parcel.readString();
        paymentinfo.userCode = parcel.readString();
        return paymentinfo;
    }

    /**
     * Returns an array of i null slots for Parcelable's typed-array support.
     */
    public PaymentInfo[] newPaymentInfoArray(int i)
    { return new PaymentInfo[i]; }
}
