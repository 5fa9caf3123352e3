package com.mimevex.wiizmmusicplayer.fragement;

import android.os.Parcel;
import android.os.Parcelable;

import com.mimevex.wiizmmusicplayer.service.MediaInfoParcelable;

/**
 * Untyped Parcelable.Creator for MediaInfoParcelable. The interface methods forward to the typed
 * helpers.
 */
class MediaInfoCreator
  implements Parcelable.Creator
{
  public MediaInfoParcelable createMediaInfo(Parcel paramParcel)
  {
    return new MediaInfoParcelable(paramParcel);
  }

  public MediaInfoParcelable[] newMediaInfoArray(int paramInt)
  {
    // Elements start out null; the caller fills them.
    return new MediaInfoParcelable[paramInt];
  }

  public Object createFromParcel(Parcel paramParcel)
  {
    return createMediaInfo(paramParcel);
  }

  public Object[] newArray(int paramInt)
  {
    return newMediaInfoArray(paramInt);
  }
}
