/*
 * On click, renames the playlist with id playlistId in the external MediaStore playlists table to
 * the entered text. It then sets RESULT_OK, shows a confirmation toast and finishes the
 * RenamePlaylist screen.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

class RenameClickListener implements View.OnClickListener
{
  final RenamePlaylist activity;
  
  RenameClickListener(final RenamePlaylist activity)
  { this.activity = activity; }
  
  @Override
  public void onClick(final View v)
  {
    final String name = activity.playlistNameView.getText().toString();
    // An empty name leaves the screen open and changes nothing.
    if (name == null || name.length() <= 0)
      return;
    
    final ContentResolver resolver = activity.getContentResolver();
    
    final ContentValues values = new ContentValues(1);
    values.put(MediaStore.Audio.Playlists.NAME, name);
    // The id is passed as a selection argument matched against _ID.
    resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,
                    MediaStore.Audio.Playlists._ID + "=?",
                    new String[] { Long.valueOf(activity.playlistId).toString() });
    
    activity.setResult(Activity.RESULT_OK);
    
    Toast.makeText(activity, R.string.playlist_renamed_message, Toast.LENGTH_SHORT).show();
    activity.finish();
  }
}
