/*
 * Queries music tracks from the media store for the list and narrows them by title as the user
 * types. onCreate starts a background query through the adapter's query handler. The result comes
 * back through init, which gives it to the adapter.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Lists the music tracks, or those of the album whose id is in the "album" extra; typing filters
 * them by title. The playing track is marked.
 */
public class QueueListActivity extends ListActivity {

	private static final String[] COLUMNS = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION };

	// This screen does not edit the queue, so the adapter always builds its title indexer.
	boolean editMode;
	String albumId;
	Cursor trackCursor;
	private QueueCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when no album was given, which makes getTrackCursor query every music track.
		albumId = getIntent().getStringExtra("album");
		adapter = new QueueCursorAdapter(this, this, R.layout.queue_list_item, null, new String[0], new int[0], false, false);
		setListAdapter(adapter);
		getListView().setTextFilterEnabled(true);
		// Initial load: no title filter and asynchronous, so the list stays empty until the result
		// arrives.
		getTrackCursor(adapter.getQueryHandler(), null, true);
	}

	@Override
	protected void onDestroy() {
		// Closes the cursor; a query still running is closed by the adapter when it completes.
		adapter.changeCursor(null);
		super.onDestroy();
	}

	/** Queries the tracks; async hands the cursor to init later and returns null. */
	Cursor getTrackCursor(QueueQueryHandler queryHandler, String filter, boolean async) {
		// Arguments are appended in the same order as the ? placeholders added to the clause:
		// album first, then title.
		StringBuilder where = new StringBuilder(MediaStore.Audio.Media.IS_MUSIC + "=1");
		ArrayList<String> args = new ArrayList<String>();
		if (albumId != null) {
			where.append(" AND " + MediaStore.Audio.Media.ALBUM_ID + "=?");
			args.add(albumId);
		}
		if (!TextUtils.isEmpty(filter)) {
			where.append(" AND " + MediaStore.Audio.Media.TITLE + " LIKE ?");
			// Wrapped in % so the text may appear anywhere in the title; typing "lo" matches
			// "Hello".
			args.add("%" + filter + "%");
		}
		// Sorted by title for the fast-scroll indexer; an album's tracks in track order.
		return queryHandler.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, COLUMNS, where.toString(),
				args.toArray(new String[args.size()]),
				albumId == null ? MediaStore.Audio.Media.DEFAULT_SORT_ORDER : MediaStore.Audio.Media.TRACK, async);
	}

	/** Shows a finished query; isLimited: it is the first 100 rows and the full result may follow. */
	void init(Cursor cursor, boolean isLimited) {
		// changeCursor closes the cursor it replaces, so a new filtered result does not leave the
		// old one open.
		adapter.changeCursor(cursor);
	}
}
