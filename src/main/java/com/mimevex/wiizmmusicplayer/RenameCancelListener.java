/*
 * Click handler that finishes the RenamePlaylist activity without touching the playlist.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;

class RenameCancelListener implements View.OnClickListener
{
  final RenamePlaylist activity;
  
  RenameCancelListener(RenamePlaylist activity)
  { this.activity = activity; }
  
  @Override
  public void onClick(final View v)
  { this.activity.finish(); }
}
