package com.mimevex.wiizmmusicplayer.service;

import android.os.Parcel;

class MediaInfoParcelableCreator implements android.os.Parcelable.Creator
{

    MediaInfoParcelableCreator()
    {
    }

    public MediaInfoParcelable create(Parcel parcel)
    {
        return new MediaInfoParcelable(parcel);
    }

    public MediaInfoParcelable[] createArray(int i)
    {
        return new MediaInfoParcelable[i];
    }

    /**
     * The untyped Creator methods delegate to the typed ones, so both entry points build the same
     * object.
     */
    public Object createFromParcel(Parcel parcel)
    {
        return create(parcel);
    }

    public Object[] newArray(int i)
    {
        return createArray(i);
    }
}
