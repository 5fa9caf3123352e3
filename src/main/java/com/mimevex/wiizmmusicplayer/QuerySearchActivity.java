/*
 * onCreate either sends a media-search intent straight to the library and finishes, or sets up a
 * search box whose text changes drive SearchAdapter's filter. The filter calls searchCursor on a
 * worker thread, which merges three LIKE queries into one MatrixCursor of (id, kind, text1, text2)
 * rows. bindView and onListItemClick then read those rows by column index. The service binding and
 * both receivers exist only between onStart and onStop.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Searches the media store's artists, albums and tracks for the text in the box. A tapped track
 * plays; a tapped artist or album opens in the library. A MediaStore.INTENT_ACTION_MEDIA_SEARCH
 * with a known artist (and album) opens that artist (and album) in the library at once.
 */
public class QuerySearchActivity extends ListActivity {

	/**
	 * Values of the kind column; onListItemClick treats any value other than track or artist as an
	 * album.
	 */
	static final int KIND_ARTIST = 0, KIND_ALBUM = 1, KIND_TRACK = 2;
	/**
	 * Columns are read by position (kind 1, text1 2, text2 3), so reordering them breaks bindView
	 * and onListItemClick.
	 */
	private static final String[] COLUMNS = { BaseColumns._ID, "kind", "text1", "text2" };

	Handler handler = new QuerySearchHandler(this);
	boolean needsInitialQuery;
	EditText searchEditText;
	String query;
	/**
	 * Null when onCreate finishes early, which is why onDestroy checks it.
	 */
	SearchAdapter searchAdapter;
	private ContextHolder serviceToken;
	private final BroadcastReceiver listReceiver = new QuerySearchListReceiver(this);
	private final BroadcastReceiver rescanReceiver = new QuerySearchRescanReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Runs only for a search intent whose artist is found in the store; any other case falls
		// through to the normal search screen.
		if (MediaStore.INTENT_ACTION_MEDIA_SEARCH.equals(intent.getAction())
				&& openArtist(intent.getStringExtra(MediaStore.EXTRA_MEDIA_ARTIST), intent.getStringExtra(MediaStore.EXTRA_MEDIA_ALBUM))) {
			// Returns before setContentView, so this instance never builds views or an adapter.
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.query_search);
		searchAdapter = new SearchAdapter(this);
		setListAdapter(searchAdapter);
		searchEditText = (EditText) findViewById(R.id.search_edit_text);
		searchEditText.addTextChangedListener(new QuerySearchTextWatcher(this));
		searchEditText.setOnFocusChangeListener(new QuerySearchFocusListener(this));
		// The first focus copies the intent's query into the box, which runs the search.
		needsInitialQuery = true;
		searchEditText.requestFocus();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Bound here and released in onStop, so the binding lasts only while the screen is
		// started.
		serviceToken = MusicUtils.bindToService(this, null);
		IntentFilter playFilter = new IntentFilter(MusicPlayService.META_CHANGED);
		playFilter.addAction(MusicPlayService.PLAYSTATE_CHANGED);
		registerReceiver(listReceiver, playFilter);
		IntentFilter scanFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
		scanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// Scanner broadcasts carry a file: data URI, so without this scheme the filter would not
		// match them.
		scanFilter.addDataScheme("file");
		registerReceiver(rescanReceiver, scanFilter);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(listReceiver);
		unregisterReceiver(rescanReceiver);
		MusicUtils.unbindFromService(serviceToken);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (searchAdapter != null) {
			// changeCursor closes the cursor it replaces, so passing null closes the last search
			// result.
			searchAdapter.changeCursor(null);
		}
		super.onDestroy();
	}

	/** Reruns the search for query; listener, when not null, hears when the rows are in. */
	void performSearch(String query, Filter.FilterListener listener) {
		// The filter queries on a worker thread and swaps the cursor in later on the UI thread, so
		// the rows arrive after this returns.
		searchAdapter.getFilter().filter(query, listener);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = searchAdapter.getCursor();
		// List positions map one to one to cursor rows, so position indexes the cursor directly.
		cursor.moveToPosition(position);
		int kind = cursor.getInt(1);
		if (kind == KIND_TRACK) {
			// Plays only the tapped track, as a one-item list starting at index 0.
			MusicUtils.playAll(this, new long[] { id }, 0);
		} else if (kind == KIND_ARTIST) {
			openInLibrary("0", id, -1);
		} else {
			openInLibrary("1", -1, id);
		}
	}

	/** Opens the named artist's album grid, with the album when it is found; false when the artist is not found. */
	private boolean openArtist(String artist, String album) {
		long artistId = findId(Artists.EXTERNAL_CONTENT_URI, Artists.ARTIST + " = ?", artist);
		if (artistId < 0) {
			return false;
		}
		// Also runs when album is null; findId then gives -1. Example: artist id 12 with no album
		// found opens type "0" with ids 12 and -1.
		long albumId = findId(Albums.EXTERNAL_CONTENT_URI, Albums.ALBUM + " = ? AND " + Albums.ARTIST + " = ?", album, artist);
		openInLibrary(albumId < 0 ? "0" : "2", artistId, albumId);
		return true;
	}

	/** The first matching row's id, or -1 when none matches or the first value is null. */
	private long findId(Uri uri, String selection, String... args) {
		// Only the first argument is checked; for the album lookup the artist was already checked
		// by openArtist.
		if (args[0] == null) {
			return -1;
		}
		Cursor cursor = MusicUtils.query(this, uri, new String[] { BaseColumns._ID }, selection, args, null);
		if (cursor == null) {
			return -1;
		}
		// When several rows match, only the first is used, in the provider's default order.
		long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
		cursor.close();
		return id;
	}

	/** Hands MainLibraryActivity its useFragmentStackType extras: "0" artist grid, "1" album tracks, "2" both. */
	private void openInLibrary(String type, long artistId, long albumId) {
		Intent intent = new Intent(this, MainLibraryActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing library activity is brought back with the
		// activities above it cleared, and it receives this intent instead of a new one being
		// stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("useFragmentStackType", type);
		intent.putExtra("artistGridBundleKey", artistId);
		intent.putExtra("commonTrackBundleKey", albumId);
		startActivity(intent);
	}

	/** Artists, albums and tracks whose name holds filter, as rows of COLUMNS; none for an empty filter. */
	Cursor searchCursor(String filter) {
		MatrixCursor result = new MatrixCursor(COLUMNS);
		if (!TextUtils.isEmpty(filter)) {
			// Example: "bea" becomes "%bea%"; a % or _ typed in the box also acts as a LIKE
			// wildcard.
			String[] args = { "%" + filter + "%" };
			// Groups appear in this order, artists, then albums, then tracks, and each group is
			// sorted by its name.
			addRows(result, KIND_ARTIST, Artists.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID, Artists.ARTIST, Artists.NUMBER_OF_TRACKS }, args);
			addRows(result, KIND_ALBUM, Albums.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID, Albums.ALBUM, Albums.ARTIST }, args);
			addRows(result, KIND_TRACK, Media.EXTERNAL_CONTENT_URI, new String[] { BaseColumns._ID, Media.TITLE, Media.ARTIST }, args);
		}
		return result;
	}

	/** Adds the rows whose projection[1] is LIKE args[0], sorted by it. */
	private void addRows(MatrixCursor result, int kind, Uri uri, String[] projection, String[] args) {
		// In every call projection[1] is the name column, so it serves as both the LIKE target and
		// the sort order.
		Cursor cursor = MusicUtils.query(this, uri, projection, projection[1] + " LIKE ?", args, projection[1]);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// For artists, column 2 is a track count that is turned into a label; for albums and
			// tracks it is the artist name.
			String text2 = kind == KIND_ARTIST ? MusicUtils.makeSongCountLabel(this, cursor.getInt(2)) : cursor.getString(2);
			result.addRow(new Object[] { cursor.getLong(0), kind, cursor.getString(1), text2 });
		}
		cursor.close();
	}

	/** Rows of searchCursor; its filter runs the search off the UI thread. */
	static class SearchAdapter extends CursorAdapter {
		private final QuerySearchActivity activity;
		/**
		 * Written on the filter's worker thread and read from the UI thread; volatile makes the
		 * latest value visible to both.
		 */
		private volatile String query;

		SearchAdapter(QuerySearchActivity activity) {
			super(activity, null, 0);
			this.activity = activity;
		}

		/** The text of the last search run. */
		String getQuery() {
			return query;
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// A null constraint stays null, and searchCursor then returns no rows, just as it does
			// for an empty filter.
			query = constraint == null ? null : constraint.toString();
			return activity.searchCursor(query);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return activity.getLayoutInflater().inflate(R.layout.query_search_item, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			int kind = cursor.getInt(1);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			// Only a track whose id equals the current audio id gets the playing icon; every other
			// row gets its kind's icon.
			if (kind == KIND_TRACK && cursor.getLong(0) == MusicUtils.getCurrentAudioId()) {
				MusicUtils.setPlayingIcon(icon);
			} else {
				icon.setImageResource(kind == KIND_ARTIST ? R.drawable.ic_artist : kind == KIND_ALBUM ? R.drawable.ic_album : R.drawable.ic_songs);
			}
			((TextView) view.findViewById(R.id.text1)).setText(cursor.getString(2));
			((TextView) view.findViewById(R.id.text2)).setText(cursor.getString(3));
		}
	}
}
