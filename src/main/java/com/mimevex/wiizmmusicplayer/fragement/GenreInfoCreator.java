package com.mimevex.wiizmmusicplayer.fragement;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Untyped Parcelable.Creator for GenreInfoParcelable. The interface methods forward to the typed
 * helpers.
 */
class GenreInfoCreator
  implements Parcelable.Creator
{
  public GenreInfoParcelable createMediaInfo(Parcel paramParcel)
  {
    return new GenreInfoParcelable(paramParcel);
  }

  public GenreInfoParcelable[] newMediaInfoArray(int paramInt)
  {
    // Elements start out null; the caller fills them.
    return new GenreInfoParcelable[paramInt];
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
