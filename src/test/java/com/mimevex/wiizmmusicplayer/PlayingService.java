/*
 * Writes one short tagged MP3 per title, installs the folder as the media library, reads the ids
 * sorted by file path, and opens a created MusicPlayService on them at index 0. The caller still
 * has to bind and play.
 */
package com.mimevex.wiizmmusicplayer;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Test support: a created MusicPlayService whose queue holds one small MP3 per title, in that order. */
public final class PlayingService {
	private PlayingService() {
	}

	public static MusicPlayService start(File dir, String... titles) throws Exception {
		for (int i = 0; i < titles.length; i++) {
			// Files are named by index, so path order matches title order for up to ten titles.
			// With eleven, "10.mp3" would sort before "2.mp3".
			MediaStoreFixture.writeMp3(new File(dir, i + ".mp3"), 2, null, "TITLE", titles[i], "ARTIST", "Artist", "ALBUM", "Album");
		}
		MediaStoreFixture.install(dir);
		// External storage is marked mounted before the service is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID }, null, null, MediaStore.Audio.Media.DATA);
		long[] ids = new long[c.getCount()];
		while (c.moveToNext()) {
			// The cursor's position is used as the array index, keeping the DATA sort order.
			ids[c.getPosition()] = c.getLong(0);
		}
		c.close();
		// The service is only created, not started.
		MusicPlayService service = Robolectric.buildService(MusicPlayService.class).create().get();
		service.open(ids, 0);
		return service;
	}
}
