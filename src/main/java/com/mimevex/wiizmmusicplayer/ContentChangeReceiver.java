/*
 * On any broadcast, posts a PostedRefresh to the library activity's handler and then calls
 * MusicUtils.refreshLibrary with that activity.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ContentChangeReceiver extends BroadcastReceiver
{
  final MainLibraryActivity activity;
  
  ContentChangeReceiver(MainLibraryActivity activity)
  { this.activity = activity; }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    activity.handler.post(new PostedRefresh(this));
    
    MusicUtils.refreshLibrary(activity);
  }
}
