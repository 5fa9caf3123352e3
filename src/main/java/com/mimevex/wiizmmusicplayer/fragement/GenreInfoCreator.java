/*
 * Rebuilds GenreInfoParcelable objects from a Parcel and allocates arrays of them.
 * createFromParcel and newArray return the typed results as Object and Object[].
 */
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
  public GenreInfoParcelable createGenreInfo(Parcel in)
  {
    return new GenreInfoParcelable(in);
  }

  public GenreInfoParcelable[] newGenreInfoArray(int size)
  {
    // Elements start out null; the caller fills them.
    return new GenreInfoParcelable[size];
  }

  public Object createFromParcel(Parcel in)
  {
    return createGenreInfo(in);
  }

  public Object[] newArray(int size)
  {
    return newGenreInfoArray(size);
  }
}
