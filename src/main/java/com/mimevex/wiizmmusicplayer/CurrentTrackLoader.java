/*
 * doInBackground queries the media store for one audio id and packs {title, artist, art} into an
 * Object[], scaling the art to a square of the activity's thumbnailSize. onPostExecute unpacks
 * that array into the bar on the UI thread, so the index order must match in both methods.
 */
package com.mimevex.wiizmmusicplayer;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Loads the title, artist and album art of a track into the now-playing bar; the bar hides when
 * the track is not in the media store (or the id is negative: nothing loaded).
 */
class CurrentTrackLoader extends AsyncTask<Long, Void, Object[]> {
	final MainLibraryActivity activity;

	CurrentTrackLoader(MainLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object[] doInBackground(Long... params) {
		long audioId = params[0];
		if (audioId < 0)
			return null;
		Cursor cursor = MusicUtils.query(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID
		}, MediaStore.Audio.Media._ID + "=?", new String[] { String.valueOf(audioId) }, null);
		if (cursor == null)
			return null;
		try {
			if (!cursor.moveToFirst())
				return null;
			// Column 2 is ALBUM_ID from the projection above, so the art lookup gets both the
			// audio id and the album id.
			Bitmap art = MusicUtils.getArtwork(activity, audioId, cursor.getLong(2), true);
			if (art != null)
				art = MusicUtils.resizeBitmap(activity.thumbnailSize, activity.thumbnailSize, art);
			return new Object[] { cursor.getString(0), cursor.getString(1), art };
		} finally {
			// Closed on every path, including the early null return for a cursor with no row.
			cursor.close();
		}
	}

	@Override
	protected void onPostExecute(Object[] track) {
		View bar = activity.findViewById(R.id.nowplaying);
		if (track == null) {
			bar.setVisibility(View.GONE);
			return;
		}
		String artist = (String) track[1];
		// A null artist and the media store's "<unknown>" placeholder both show the app's
		// unknown-artist string.
		if (artist == null || "<unknown>".equals(artist))
			artist = activity.getString(R.string.unknown_artist_name);
		((TextView) bar.findViewById(R.id.nowplaying_title)).setText((String) track[0]);
		((TextView) bar.findViewById(R.id.nowplaying_artist)).setText(artist);
		((ImageView) bar.findViewById(R.id.nowplaying_thumbnail)).setImageBitmap((Bitmap) track[2]);
		bar.setVisibility(View.VISIBLE);
	}
}
