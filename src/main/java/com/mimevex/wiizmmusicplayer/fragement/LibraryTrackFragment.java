/*
 * Fills its track list from a media store query built from its arguments. Arguments come from
 * getArguments in onCreate or from updateArguments. loadTracks turns them into a URI, columns,
 * selection and order for the list's queryHandler. The now-playing queue and the app database's
 * custom playlists are bound directly instead. The LibraryTrackList built in onActivityCreated
 * owns the adapter and handlers, and it is dropped in onDestroyView, which is why every entry
 * point checks it for null. The statics hold the row chosen for the context menu, which
 * onItemClicked acts on. Playback broadcasts are received only between onResume and onPause.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.mimevex.wiizmmusicplayer.HandlerAttachable;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MusicApplication;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PlaybackActivity;
import com.mimevex.wiizmmusicplayer.PlaylistCreatedCallback;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.menu.MenuActionListener;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;

import java.util.HashMap;

/**
 * Lists the tracks its arguments name: categoryType 1 all songs, 2 an album ("album"), 3 an
 * artist ("artist"), 4 a genre ("genre"), 5 a folder ("bucketFullPath"), 6 a playlist
 * ("playlist": its id, a built-in row's negative id, or "nowplaying" for the service's queue).
 * A tapped row plays; the playing row shows its progress.
 */
public class LibraryTrackFragment extends BaseListFragment implements MenuActionListener,
		PlaylistCreatedCallback, HandlerAttachable {

	/** The track of the row last tapped or opened for its menu; position indexes the list. */
	static long trackId;
	/**
	 * Static, so every instance of the fragment shares these values with the last row recorded.
	 */
	static String title;
	static String artist;
	static String album;
	static int position;
	static final Logger logger = new Logger();

	ContextMenuDialog menuDialog;
	private LibraryTrackList list;
	private Bundle arguments;
	/**
	 * Created once with the fragment, so onPause unregisters the same instance that onResume
	 * registered.
	 */
	private BroadcastReceiver playbackReceiver = new TrackListReceiver(this);

	static final class Logger {
		/**
		 * The message comes first and the tag second, the reverse of Log.d.
		 */
		void d(Object message, String tag) {
			Log.d(tag, String.valueOf(message));
		}
	}

	/** Reloads the queue when it changes and redraws the rows on the other playback broadcasts. */
	static final class TrackListReceiver extends BroadcastReceiver {
		final LibraryTrackFragment fragment;

		TrackListReceiver(LibraryTrackFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The list is null between onDestroyView and the next onActivityCreated, and
			// broadcasts in that gap are ignored.
			if (fragment.list == null) {
				return;
			}
			// Only the now-playing list has to reload when the queue changes. Other broadcasts
			// only rebind the visible rows, which moves the play icon and the seek bar to the
			// current track.
			if (fragment.isNowPlaying() && intent.getAction().equals("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED")) {
				fragment.loadTracks();
			} else {
				fragment.list.listHolder.listView.invalidateViews();
			}
		}
	}

	/**
	 * Plays the list from the track at position. The now-playing list moves the service's queue
	 * there, offset ms into the track; other lists replace the queue with their tracks.
	 */
	static void playTrack(LibraryTrackFragment fragment, int offset, int position) {
		Cursor cursor = fragment.list == null ? null : fragment.list.listHolder.getCursor();
		if (cursor == null || MusicUtils.playbackService == null) {
			return;
		}
		if (fragment.isNowPlaying()) {
			try {
				MusicUtils.playbackService.setQueuePosition(position, offset, true);
			} catch (RemoteException ignored) {
			}
			return;
		}
		// Column 0 is the track id, because columns() puts the id column first. Three rows give
		// ids[0], ids[1] and ids[2] in list order, and position indexes into that array.
		long[] ids = new long[cursor.getCount()];
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			ids[cursor.getPosition()] = cursor.getLong(0);
		}
		MusicUtils.playAll(fragment.getActivity(), ids, position);
	}

	private static String[] columns(String idColumn) {
		// The id column comes first, so column 0 holds the audio id whichever table is queried,
		// whether media, genre members or playlist members. For the media table, _ID appears both
		// first and last.
		return new String[] { idColumn, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, BaseColumns._ID };
	}

	boolean isNowPlaying() {
		// Comparing from the literal side also handles a missing "playlist" value, which getString
		// returns as null.
		return arguments != null && "nowplaying".equals(arguments.getString("playlist"));
	}

	/** Takes new arguments and lists their tracks. */
	public void updateArguments(Bundle args) {
		arguments = args;
		loadTracks();
	}

	/** Lists the tracks the arguments name; the query runs in the list's query handler. */
	void loadTracks() {
		// Both are needed. Whichever of updateArguments or onActivityCreated comes last is the
		// call that starts the load.
		if (list == null || arguments == null) {
			return;
		}
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] cols = columns(MediaStore.Audio.Media._ID);
		// Every category except podcasts appends its own condition to this with AND.
		String where = MediaStore.Audio.Media.IS_MUSIC + "=1";
		String[] whereArgs = null;
		String order = MediaStore.Audio.Media.TITLE_KEY;
		// Category 1 and any unknown type match no case and list all music sorted by title key.
		switch (arguments.getInt("categoryType")) {
		case 2:
			String albumId = arguments.getString("album");
			where += " AND " + MediaStore.Audio.Media.ALBUM_ID + "=?";
			whereArgs = new String[] { albumId };
			order = MediaStore.Audio.Media.TRACK + ", " + MediaStore.Audio.Media.TITLE_KEY;
			// The album id is used as a selection argument and is also parsed for the album art. A
			// value that is not numeric throws NumberFormatException here.
			if (getActivity() instanceof MainLibraryActivity) {
				((MainLibraryActivity) getActivity()).loadAlbumArt(Long.parseLong(albumId));
			}
			break;
		case 3:
			where += " AND " + MediaStore.Audio.Media.ARTIST_ID + "=?";
			whereArgs = new String[] { arguments.getString("artist") };
			order = MediaStore.Audio.Media.ALBUM_KEY + ", " + MediaStore.Audio.Media.TRACK;
			break;
		case 4:
			// Genre members keep the IS_MUSIC filter and the title order, and only the URI and id
			// column change.
			uri = MediaStore.Audio.Genres.Members.getContentUri("external", Long.parseLong(arguments.getString("genre")));
			cols = columns(MediaStore.Audio.Genres.Members.AUDIO_ID);
			break;
		case 5:
			String path = arguments.getString("bucketFullPath");
			where += " AND " + MediaStore.Audio.Media.DATA + " LIKE ? AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?";
			// For the path /music/rock, /music/rock/a.mp3 matches the first pattern.
			// /music/rock/live/b.mp3 also matches the second, so only the folder's direct files
			// are listed.
			whereArgs = new String[] { path + "/%", path + "/%/%" };
			order = MediaStore.Audio.Media.DATA;
			break;
		case 6:
			String playlist = arguments.getString("playlist");
			if ("nowplaying".equals(playlist)) {
				// The queue is bound right away as a first pass, so the list also scrolls to the
				// playing track.
				list.listHolder.bindCursor(queueCursor(cols), true);
				return;
			}
			// Built-in rows have negative ids; -2 (play all) lists every song.
			long playlistId = Long.parseLong(playlist);
			if (playlistId >= 0) {
				uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
				cols = columns(MediaStore.Audio.Playlists.Members.AUDIO_ID);
				order = MediaStore.Audio.Playlists.Members.PLAY_ORDER;
			} else if (playlistId == -1L) {
				// Recently added: within the weeks the week picker sets
				long weeks = MusicUtils.getIntPreference(getActivity(), "numweeks", 2);
				where += " AND " + MediaStore.Audio.Media.DATE_ADDED + ">?";
				// DATE_ADDED is compared in seconds, hence the division by 1000. With the default
				// 2 weeks, the cutoff is 2 * 7 * 24 * 3600 = 1,209,600 seconds before now.
				whereArgs = new String[] { String.valueOf(System.currentTimeMillis() / 1000 - weeks * 7 * 24 * 3600) };
				order = MediaStore.Audio.Media.DATE_ADDED + " DESC";
			} else if (playlistId == -3L) {
				where = MediaStore.Audio.Media.IS_PODCAST + "=1";
			} else if (playlistId <= -4L) {
				// -4 maps to popular, -5 to recentlyplayed, and every id of -6 or lower to
				// donteverplayed.
				String type = playlistId == -4L ? "popular" : playlistId == -5L ? "recentlyplayed" : "donteverplayed";
				list.listHolder.bindCursor(((MusicApplication) getActivity().getApplicationContext()).getDatabase().getCustomPlaylists(type), true);
				return;
			}
			break;
		}
		list.queryHandler.query(uri, cols, where, whereArgs, order, true);
	}

	/** The service's queue as rows of cols, in queue order. */
	private Cursor queueCursor(String[] cols) {
		// Has the same columns as a query result, so bindCursor finds the title, artist, album and
		// duration columns even when no row is added.
		MatrixCursor rows = new MatrixCursor(cols);
		long[] queue = new long[0];
		try {
			if (MusicUtils.playbackService != null) {
				queue = MusicUtils.playbackService.getQueue();
			}
		} catch (RemoteException ignored) {
		}
		// The whole external audio table is read, unfiltered, and only when the queue has ids.
		Cursor cursor = queue.length == 0 ? null : MusicUtils.query(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, null, null, null);
		if (cursor == null) {
			return rows;
		}
		// Maps track id to cursor row, so each queue id is looked up directly. Ids missing from
		// the media store add no row, and repeated ids add repeated rows. For example, queue [7,
		// 3, 7] gives three rows in that order.
		HashMap<Long, Integer> rowOfTrack = new HashMap<Long, Integer>();
		while (cursor.moveToNext()) {
			rowOfTrack.put(cursor.getLong(0), cursor.getPosition());
		}
		for (long id : queue) {
			Integer row = rowOfTrack.get(id);
			if (row != null) {
				cursor.moveToPosition(row);
				Object[] values = new Object[cols.length];
				for (int i = 0; i < cols.length; i++) {
					// Every column is copied as a string into the matrix cursor.
					values[i] = cursor.getString(i);
				}
				rows.addRow(values);
			}
		}
		// The rows already copied into the MatrixCursor do not need the source cursor, so it is
		// closed here.
		cursor.close();
		return rows;
	}

	@Override
	public void attachHandler(Handler handler) {
		// 17 goes before the rescan and 18 after it; the list then drops the deleted tracks.
		handler.sendEmptyMessage(17);
		MediaScanService.rescanMediaLibrary(getActivity());
		handler.sendEmptyMessage(18);
		loadTracks();
	}

	@Override
	public void onMenuPrepared(Menu menu) {
		menu.findItem(R.id.contextmenu_play_selection).setVisible(true);
		menu.findItem(R.id.contextmenu_queue).setVisible(true);
		menu.findItem(R.id.menu_add_playlist).setVisible(true);
		menu.findItem(R.id.menu_delete_item).setVisible(true);
	}

	/** Acts on the track the row's action icon recorded in the statics. */
	@Override
	public void onItemClicked(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.contextmenu_play_selection:
			// position is the list index recorded for the row whose menu was opened.
			playTrack(this, 0, position);
			menuDialog.dismiss();
			break;
		case R.id.contextmenu_queue:
			MusicUtils.addToQueue(getActivity(), new long[] { trackId });
			menuDialog.dismiss();
			break;
		case R.id.menu_add_playlist:
			// The menu item is passed on so that creating a playlist can return through
			// onPlaylistCreated.
			MusicUtils.addToPlaylist(getActivity(), getView(), menuDialog, this, item, 1, Long.valueOf(trackId));
			break;
		case R.id.menu_delete_item:
			MusicUtils.deleteItems(getActivity(), getView(), menuDialog, this, item, 1, Long.valueOf(trackId), title);
			break;
		}
	}

	@Override
	public void onPlaylistCreated(MenuItem item) {
		if (getActivity() instanceof MainLibraryActivity) {
			((MainLibraryActivity) getActivity()).refreshCurrentFragment();
		}
		// The playlist chooser opens again, now with the new playlist.
		onItemClicked(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (arguments == null) {
			arguments = getArguments();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		list = new LibraryTrackList(this, getListView());
		setListAdapter(list.listHolder);
		// Which shared menu dialog is used depends on the hosting activity.
		menuDialog = getActivity() instanceof MainLibraryActivity ? MainLibraryActivity.getContextMenuHelper()
				: PlaybackActivity.getPopupMenu();
		// MainLibraryActivity opens its track list sub-screen under this tag.
		if (navigator != null && getTag() != null && getTag().endsWith("CommonTrackListFragment")) {
			navigator.onFragmentShown("CommonTrackListFragment");
		}
		loadTracks();
	}

	@Override
	public void onDestroyView() {
		// changeCursor closes the old cursor. Setting list to null then makes the receiver,
		// playTrack and loadTracks stop touching the destroyed view.
		list.listHolder.changeCursor(null);
		list = null;
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
		filter.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
		filter.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");
		// Registered here and unregistered in onPause, so broadcasts arrive only while the
		// fragment is resumed.
		getActivity().registerReceiver(playbackReceiver, filter);
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(playbackReceiver);
		if (list != null) {
			// Message 1 is the seek bar update that applyProgress schedules. Removing it stops
			// updates from running while the fragment is paused.
			list.progressHandler.removeMessages(1);
		}
		super.onPause();
	}
}
