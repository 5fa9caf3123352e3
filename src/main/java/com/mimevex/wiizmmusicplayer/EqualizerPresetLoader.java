/*
 * Loads equalizer presets from MjPlayerDatabase on a background thread, each preset with its band
 * numbers and band levels, and caches the resulting list. loadInBackground builds the list through
 * loadPresets. deliverResult and onStartLoading both pass through setData, which stores the list
 * in presets and hands it to the base loader only while the loader is started. A later start
 * redelivers the cached list at once, and reloads only when there is no cache or a content change
 * was flagged.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.service.MjPlayerDatabase;

import java.util.ArrayList;
import java.util.List;

class EqualizerPresetLoader extends AsyncTaskLoader
{
  private List presets;
  
  private MjPlayerDatabase store;
  
  public EqualizerPresetLoader(final Context context, final MjPlayerDatabase store)
  {
    super(context);
    
    this.store = store;
  }
  
  @Override
  public List loadInBackground()
  { return loadPresets(); }
  
  @Override
  public void deliverResult(Object object)
  {
    this.setData((List)object);
  }
  
  @Override
  protected void onStartLoading()
  {
    // Redeliver the cached list immediately, so a restarted consumer sees data before any reload
    // finishes.
    if (presets != null)
      setData(presets);
    
    if (takeContentChanged() || presets == null)
      forceLoad();
  }
  
  @Override
  public void onCanceled(final Object object)
  {
    // Any non-null cancelled result also drops the cached list, so the next start forces a fresh
    // load.
    clearData((List)object);
  }
  
  @Override
  protected void onStopLoading()
  { cancelLoad(); }
  
  @Override
  protected void onReset()
  {
    super.onReset();
    onStopLoading();
    if (presets != null)
    {
      presets = null;
    }
  }

  public void setData(List data)
  {
    // After a reset, late results from a running load are dropped instead of being cached.
    if (isReset())
      return;
    this.presets = data;
    
    if (isStarted())
      super.deliverResult(data);
  }
  
  public void clearData(final List list)
  {
    if (list != null)
      presets = null;
  }
  
  public List loadPresets()
  {
    Cursor cursor = null;
    // Never null: errors are logged and the presets built so far are returned, so an empty preset
    // table gives an empty list.
    List presets = new ArrayList<EqualizerParcelable>();

    try
    {
      cursor = this.store.getEqualizerPresets();
      if (cursor != null && cursor.getCount() > 0)
      {
        cursor.moveToFirst();

        while (true)
        {
          int presetId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

          String preset_desc = cursor.getString(cursor.getColumnIndexOrThrow("preset"));

          EqualizerParcelable parcel = new EqualizerParcelable();
          parcel.setId(presetId);
          parcel.setName(preset_desc);

          Cursor bandCursor = null;
          try
          {
            bandCursor = this.store.getEqualizerPresetBands(String.valueOf(presetId));
            if (bandCursor != null)
            {
              int band_size = bandCursor.getCount();
              // The arrays are sized to the band row count and filled by cursor position, so 5
              // band rows fill indexes 0 to 4 in query order.
              int[] band_num = new int[band_size];
              int[] band_level = new int[band_size];

              if (band_size > 0)
              {
                bandCursor.moveToFirst();

                while (true)
                {
                  int pos = bandCursor.getPosition();
                  band_num[pos] = bandCursor.getInt(bandCursor.getColumnIndexOrThrow("band"));
                  band_level[pos] = bandCursor.getInt(bandCursor.getColumnIndexOrThrow("progress"));

                  if (bandCursor.isLast()) break;
                  else bandCursor.moveToNext();
                }
              }

              parcel.setBands(band_num);
              parcel.setBandLevels(band_level);
            }
          }
          catch (Exception ex)
          {
            // A band failure loses only this preset's bands; the preset itself is still added
            // below.
            Log.e("EqualizerInitLoader", "프리셋 밴드 셋 처리 중 에러" + ex.getMessage());
          }
          finally
          {
            if (bandCursor != null)
              bandCursor.close();
          }
          presets.add(parcel);

          if (cursor.isLast()) break;
          else cursor.moveToNext();
        }
      }
    }
    catch (Exception e)
    {
      Log.e("EqualizerInitLoader", "이퀄라이저 데이터 게팅 에러 <" + e.getMessage() + ">");
    }
    finally
    {
      if (cursor != null) cursor.close();
    }
    return presets;
  }
}
