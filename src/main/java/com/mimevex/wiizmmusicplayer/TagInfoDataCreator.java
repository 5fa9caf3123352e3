package com.mimevex.wiizmmusicplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds TagEditActivity.TagInfoData from a Parcel; the untyped Creator methods delegate to the
 * typed ones.
 */
class TagInfoDataCreator implements Parcelable.Creator
{
  public TagEditActivity.TagInfoData createInfo(Parcel source)
  { return new TagEditActivity.TagInfoData(source); }
  
  public TagEditActivity.TagInfoData[] newInfoArray(int size)
  { return new TagEditActivity.TagInfoData[size]; }
  
  @Override
  public Object createFromParcel(Parcel source)
  { return createInfo(source); }
  
  @Override
  public Object[] newArray(int size)
  { return newInfoArray(size); }
}
