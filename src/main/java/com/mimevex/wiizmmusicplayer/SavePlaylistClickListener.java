/*
 * Saves the name typed in CreatePlaylist as a media-store playlist and returns its URI to the
 * caller with RESULT_OK. An existing playlist with the same name is reused and added to; otherwise
 * a new playlist row is inserted.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore.Audio.Playlists;
import android.view.View;

class SavePlaylistClickListener implements View.OnClickListener {
	final CreatePlaylist activity;
	SavePlaylistClickListener(CreatePlaylist activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		String name = activity.nameInput.getText().toString();
		// An empty name does nothing and keeps the screen open.
		if (name == null || name.length() <= 0)return;
		ContentResolver resolver = activity.getContentResolver();
		int idx = activity.findPlaylistId(name);
		Uri uri;
		// A non-negative id means a playlist with this name already exists.
		if (idx >= 0) {
		        uri = ContentUris.withAppendedId(Playlists.EXTERNAL_CONTENT_URI, idx);
		        MusicUtils.addToPlaylist(activity, idx);
		} else {
		        ContentValues values = new ContentValues(1);
		        values.put(Playlists.NAME, name);
		        uri = resolver.insert(Playlists.EXTERNAL_CONTENT_URI, values);
		}
		activity.setResult(Activity.RESULT_OK, new Intent().setData(uri));
		activity.finish();
	}
}
