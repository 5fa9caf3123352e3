/*
 * Handles message 0. With external storage mounted, a non-null cursor from the MediaStore
 * playlists table is closed and the screen finishes with RESULT_OK, while a null cursor re-sends
 * message 0 after three seconds. Unmounted storage finishes the screen at once without setting a
 * result. Other message codes are ignored.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

class ScanHandler extends Handler
{
  final ScanningProgress activity;
  
  ScanHandler(ScanningProgress progress)
  { this.activity = progress; }
  
  @Override
  public void handleMessage(Message msg)
  {
    if (msg.what == 0)
    {
      String status = Environment.getExternalStorageState();
      
      if (status.equals(Environment.MEDIA_MOUNTED))
      {
        Cursor cursor = MusicUtils.query(activity,
                                           MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                                           null,
                                           null,
                                           null,
                                           null);
        
        if (cursor != null)
        {
          cursor.close();
          
          activity.setResult(Activity.RESULT_OK);
          activity.finish();
        }
        else
          sendMessageDelayed(obtainMessage(0), 3000L);
      }
      else
        activity.finish();
    }
  }
}
