package com.mimevex.wiizmmusicplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds TagEditActivity.TagInfoData from a Parcel; the untyped Creator methods delegate to the
 * typed ones.
 */
class TagInfoDataCreator implements Parcelable.Creator
{
  public TagEditActivity.TagInfoData createInfo(Parcel paramParcel)
  { return new TagEditActivity.TagInfoData(paramParcel); }
  
  public TagEditActivity.TagInfoData[] newInfoArray(int paramInt)
  { return new TagEditActivity.TagInfoData[paramInt]; }
  
  @Override
  public Object createFromParcel(Parcel paramParcel)
  { return createInfo(paramParcel); }
  
  @Override
  public Object[] newArray(int paramInt)
  { return newInfoArray(paramInt); }
}
