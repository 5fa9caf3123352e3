/*
 * Loads the playlist list in the background and returns it as one merged cursor: built-in rows
 * with negative ids come first, then the user playlists from the MediaStore query. The search text
 * shared in CategoryFragment.searchQuery filters both parts. A user playlist is kept only if it
 * contains a track whose title matches. Each of the popular, recently played and never played rows
 * is kept only if the app database finds a match for that list. The source playlist cursor is
 * consumed and closed here, and its rows are copied into a MatrixCursor.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.MusicApplication;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.service.MjPlayerDatabase;

import java.util.ArrayList;
import java.util.Arrays;

class PlaylistCursorLoader extends CursorLoader {
	public PlaylistCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
	
	@Override
	public Cursor loadInBackground() {
		// Runs the configured query, then replaces the result with the merged cursor.
		Cursor cursor = MusicUtils.query(getContext(), getUri(), getProjection(),
				getSelection(), getSelectionArgs(), getSortOrder());
		return buildMergedCursor(getContext(), cursor);
	}
	
	private static Cursor buildMergedCursor(Context context, Cursor playlistCursor) {
		if (playlistCursor == null) {
			return null;
		}
		// A MergeCursor is taken to be a result already built here, so it is returned unchanged
		// and not closed.
		if (playlistCursor instanceof MergeCursor) {
			Log.d("PlaylistListFragment", "Already wrapped");
			return playlistCursor;
		}
		// Rows are added as {id, name}, so CategoryFragment.projection is expected to hold those
		// two columns in that order.
		MatrixCursor autoPlaylistCursor = new MatrixCursor(CategoryFragment.projection);
		try {
			if (CategoryFragment.searchQuery != null && !TextUtils.isEmpty(CategoryFragment.searchQuery)) {
				if (playlistCursor != null && playlistCursor.getCount() > 0) {
					playlistCursor.moveToFirst();
					// The cursor is known to be non-empty, so the loop reads the current row and
					// stops after the last one instead of testing moveToNext.
					while (true) {
						long playlistId = playlistCursor.getLong(playlistCursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
						String playlistName = playlistCursor.getString(playlistCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
						// The query is escaped and wrapped in % wildcards, so a search for ab
						// becomes title like '%ab%' and matches ab anywhere in a title.
						String s = "'%" + MusicUtils.escapeSql(CategoryFragment.searchQuery) + "%'";
						
						Cursor cursor = null;
						try {
							// Matching track ids across all media are walked one by one. The first
							// one found in this playlist adds the playlist row and ends the inner
							// loop, so each playlist is added at most once.
							cursor = MusicUtils.query(context, Uri.parse("content://media/external/audio/media/"), new String[] { MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.TITLE + " like " + s, null, MediaStore.Audio.Media._ID);
							if (cursor != null && cursor.getCount() > 0) {
								cursor.moveToFirst();
								while (true) {
									long trackId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
									long cursorToPlayTracks[] = MusicUtils.getSongsForPlaylist(context, playlistId);
									// Sorting is needed before binarySearch, which returns a
									// non-negative index only when the track is found.
									Arrays.sort(cursorToPlayTracks);
									if (Arrays.binarySearch(cursorToPlayTracks, trackId) > -1) {
										autoPlaylistCursor.addRow(new Object[] { playlistId, playlistName });
										break;
									}
									if (cursor.isLast())
										break;
									cursor.moveToNext();
								}
							}
						} catch (final Exception ex) {
							// A failure while checking one playlist is logged and that playlist is
							// left out; the outer loop still moves on to the next.
							Log.e("PlaylistListFragment", "플레이리스트 커서 로더 에러 1 < " + ex.getMessage() + " >");
						} finally {
							// The per-playlist track cursor is closed whether or not a match was
							// found.
							if (cursor != null) {
								cursor.close();
							}
						}
						if (playlistCursor.isLast()) {
							break;
						}
						playlistCursor.moveToNext();
					}
				}
			} else {
				if (playlistCursor != null && playlistCursor.getCount() > 0) {
					playlistCursor.moveToFirst();
					while (true) {
						long playlistId = playlistCursor.getLong(playlistCursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
						String playlistName = playlistCursor.getString(playlistCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
						// With no search text, every playlist is copied unchanged.
						autoPlaylistCursor.addRow(new Object[] { playlistId, playlistName });
						if (playlistCursor.isLast()) {
							break;
						}
						playlistCursor.moveToNext();
					}
				}
			}
		} catch (Exception ex) {
			// An error in the outer loop keeps whatever rows were copied before it.
			Log.e("PlaylistListFragment", "플레이리스트 커서 로더 에러 2 < " + ex.getMessage() + " >");
		} finally {
			if (playlistCursor != null) {
				// The source cursor is always closed here, since the returned cursor holds only
				// copies of its rows.
				playlistCursor.close();
			}
		}
		
		// Built-in playlists use negative ids
		MatrixCursor recentlyAdded = new MatrixCursor(CategoryFragment.projection);
		// Play all (-2) appears only when the fragment asks for it; recently added (-1) is added
		// unconditionally right after.
		if (CategoryFragment.showPlayAll) {
			ArrayList<Object> playAll = new ArrayList<Object>(2);
			playAll.add(-2L);
			playAll.add(context.getString(R.string.play_all));
			recentlyAdded.addRow(playAll);
		}
        
		final MjPlayerDatabase db = ((MusicApplication) context.getApplicationContext()).getDatabase();
        ArrayList<Object> row = new ArrayList<Object>(2);
		row.add(-1L);
		row.add(context.getString(R.string.recentlyadded));
		recentlyAdded.addRow(row);
		
		if (CategoryFragment.searchQuery != null && !TextUtils.isEmpty(CategoryFragment.searchQuery)) {
			// With a search, each of the three database lists stays only if the database returns
			// at least one id for its key and the query; without a search, all three are shown.
			long[] ids = db.searchCustomPlaylistIds("popular", CategoryFragment.searchQuery);
			if (ids != null && ids.length > 0) {
				row = new ArrayList<Object>(2);
				row.add(-4L);
				row.add(context.getString(R.string.popular_playlist));
				recentlyAdded.addRow(row);
			}
		} else {
			row = new ArrayList<Object>(2);
			row.add(-4L);
			row.add(context.getString(R.string.popular_playlist));
			recentlyAdded.addRow(row);
		}
		if (CategoryFragment.searchQuery != null && !TextUtils.isEmpty(CategoryFragment.searchQuery)) {
			long[] ids = db.searchCustomPlaylistIds("recentlyplayed", CategoryFragment.searchQuery);
			if (ids != null && ids.length > 0) {
				row = new ArrayList<Object>(2);
				row.add(-5L);
				row.add(context.getString(R.string.recently_playlist));
				recentlyAdded.addRow(row);
			}
		} else {
			row = new ArrayList<Object>(2);
			row.add(-5L);
			row.add(context.getString(R.string.recently_playlist));
			recentlyAdded.addRow(row);
		}
		if (CategoryFragment.searchQuery != null && !TextUtils.isEmpty(CategoryFragment.searchQuery)) {
			long[] ids = db.searchCustomPlaylistIds("donteverplayed", CategoryFragment.searchQuery);
			if (ids != null && ids.length > 0) {
				row = new ArrayList<Object>(2);
				row.add(-6L);
				row.add(context.getString(R.string.dont_ever_playlist));
				recentlyAdded.addRow(row);
			}
		} else {
			row = new ArrayList<Object>(2);
			row.add(-6L);
			row.add(context.getString(R.string.dont_ever_playlist));
			recentlyAdded.addRow(row);
		}
		// The podcast row (-3) is shown only when the count(*) query finds at least one podcast
		// track; a null cursor skips it.
		Cursor cursor = MusicUtils.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "count(*)" }, MediaStore.Audio.Media.IS_PODCAST + "=1", null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int numpodcasts = cursor.getInt(0);
			cursor.close();
			if (numpodcasts > 0) {
				row = new ArrayList<Object>(2);
				row.add(-3L);
				row.add(context.getString(R.string.podcasts_listitem));
				recentlyAdded.addRow(row);
			}
		}
		// Built-in rows come first, so the user playlists follow them in list order.
		return new MergeCursor(new Cursor[] { recentlyAdded, autoPlaylistCursor });
	}
}
