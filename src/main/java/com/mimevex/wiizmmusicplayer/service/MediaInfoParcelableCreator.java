/*
 * Recreates FolderInfoParcelable objects from a Parcel for Android's Parcelable machinery. The raw
 * Creator methods createFromParcel and newArray forward to the typed create and createArray.
 */
package com.mimevex.wiizmmusicplayer.service;

import android.os.Parcel;

import com.mimevex.wiizmmusicplayer.fragement.FolderInfoParcelable;

class MediaInfoParcelableCreator implements android.os.Parcelable.Creator
{

    MediaInfoParcelableCreator()
    {
    }

    public FolderInfoParcelable create(Parcel parcel)
    {
        return new FolderInfoParcelable(parcel);
    }

    public FolderInfoParcelable[] createArray(int i)
    {
        return new FolderInfoParcelable[i];
    }

    public Object createFromParcel(Parcel parcel)
    {
        return create(parcel);
    }

    public Object[] newArray(int i)
    {
        return createArray(i);
    }
}
