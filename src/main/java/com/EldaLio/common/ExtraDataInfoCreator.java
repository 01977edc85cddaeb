/*
 * Rebuilds ExtraDataInfo objects from a Parcel for Android's Parcelable mechanism;
 * createFromParcel and newArray only delegate to the typed helpers below, which read thirteen
 * strings in a fixed order.
 */
package com.EldaLio.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtraDataInfoCreator
        implements Parcelable.Creator
{
    public Object createFromParcel(Parcel parcel)
    { return readExtraDataInfo(parcel); }
    public Object[] newArray(int size)
    { return newExtraDataInfoArray(size); }
    /**
     * A Parcel carries no field names, so whatever wrote the parcel must have written these
     * thirteen strings in exactly this order; swapping two would silently put, for example, a
     * roleId value into processId.
     */
    public ExtraDataInfo readExtraDataInfo(Parcel parcel)
    {
        ExtraDataInfo extradatainfo = new ExtraDataInfo();
        extradatainfo.scene_Id = parcel.readString();
        extradatainfo.processId = parcel.readString();
        extradatainfo.roleId = parcel.readString();
        extradatainfo.roleTime = parcel.readString();
        extradatainfo.roleName = parcel.readString();
        extradatainfo.serverId = parcel.readString();
        extradatainfo.serverName = parcel.readString();
        extradatainfo.balance = parcel.readString();
        extradatainfo.vip = parcel.readString();
        extradatainfo.level = parcel.readString();
        extradatainfo.currency = parcel.readString();
        extradatainfo.power = parcel.readString();
        extradatainfo.userCode = parcel.readString();
        return extradatainfo;
    }

    /**
     * Returns an array of i null slots, as Parcelable needs when unpacking typed arrays.
     */
    public ExtraDataInfo[] newExtraDataInfoArray(int i)
    { return new ExtraDataInfo[i]; }
}
