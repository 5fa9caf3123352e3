/*
 * Forwards the player's broadcasts to the genre fragment's handler as empty message 1 or 2, so the
 * fragment's handler does all the list work.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GenreListPlaybackReceiver extends BroadcastReceiver
{

  final GenreListFragment fragment;

  GenreListPlaybackReceiver(GenreListFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // PLAYSTATE_CHANGED sends 2, which only redraws. META and QUEUE changes send 1, which first
    // checks for a new track.
    if (!action.equals("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED"))
    	this.fragment.handler.sendEmptyMessage(1);
    else
    	this.fragment.handler.sendEmptyMessage(2);
  }
}
