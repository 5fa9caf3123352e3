/*
 * Checks two things about MatrixCursorLoader's merged cursor. First, an artist who has no album
 * row of their own still gets an album id: here it is the id of the album listed under its first
 * artist. Second, every cursor the loader opens is closed. The media provider is
 * RecordingMediaStore, registered under the media authority and filled by scanning two tagged
 * MP3s. The loader's artistQuery and albumQuery fields are set by hand before loadMergedCursor
 * runs.
 */
package com.mimevex.wiizmmusicplayer.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import android_host.MediaStoreStandIn;

import com.mimevex.wiizmmusicplayer.MediaStoreFixture;
import com.mimevex.wiizmmusicplayer.query.JoinQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatrixCursorLoaderTest {
	// Keeps every cursor the media provider hands out, to see that the loader closes them.
	public static class RecordingMediaStore extends MediaStoreStandIn {
		/**
		 * Holds every cursor in query order, including the album query the test makes itself,
		 * which it closes before the final check.
		 */
		final List<Cursor> cursors = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
			cursors.add(cursor);
			return cursor;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void an_artist_after_the_last_album_row_gets_its_own_album_and_every_query_is_closed() throws Exception {
		File music = tmp.newFolder("Music");
		// Album X belongs to A, its first artist, so Z has no album row of its own and comes after the last one.
		MediaStoreFixture.writeMp3(new File(music, "a.mp3"), 1, null, "TITLE", "One", "ARTIST", "A", "ALBUM", "X");
		MediaStoreFixture.writeMp3(new File(music, "z.mp3"), 1, null, "TITLE", "Two", "ARTIST", "Z", "ALBUM", "X");
		// Registered under the media authority, so the loader's MediaStore queries reach this
		// recorder.
		RecordingMediaStore media = Robolectric.setupContentProvider(RecordingMediaStore.class, "media");
		media.scan(music);
		MatrixCursorLoader loader = new MatrixCursorLoader(RuntimeEnvironment.getApplication());
		// Artists are sorted by name and albums by artist, each with the artist column in its key
		// array; these are the two queries loadMergedCursor reads.
		loader.artistQuery = new JoinQuery(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
						MediaStore.Audio.Artists.NUMBER_OF_TRACKS },
				null, null, MediaStore.Audio.Artists.ARTIST, new String[] { MediaStore.Audio.Artists.ARTIST }, 0);
		loader.albumQuery = new JoinQuery(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ARTIST },
				null, null, MediaStore.Audio.Albums.ARTIST, new String[] { MediaStore.Audio.Albums.ARTIST }, 0);

		Cursor merged = loader.loadMergedCursor();

		List<String> rows = new ArrayList<String>();
		while (merged.moveToNext()) {
			// In the merged rows, column 1 holds the artist name and column 4 the album id; each
			// row is read here as one string.
			rows.add(merged.getString(1) + " " + merged.getLong(4));
		}
		merged.close();
		// Only album X exists, so its id is the one both artists must carry.
		Cursor album = media.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Albums._ID }, null, null, null);
		album.moveToFirst();
		assertEquals(Arrays.asList("A " + album.getLong(0), "Z " + album.getLong(0)), rows);
		album.close();
		// Checked after the test's own cursors are closed, so any cursor still open was left by
		// the loader.
		for (Cursor cursor : media.cursors) {
			assertTrue(cursor.isClosed());
		}
	}
}
