/*
 * Lists playlists from loader 1 in a PlaylistCursorAdapter and runs the playlist context menu and
 * search. selectedId and selectedName must be set before the menu opens. They decide which items
 * onMenuPrepared shows and which songs selectedSongs returns. While resumed, playbackReceiver is
 * registered and handler, built over this MessageCallback, drives onMessage to redraw the playing
 * rows. onPause unregisters the receiver and drops pending messages 1 and 2. Reloads all go
 * through handleMenuItem, which restarts loader 1.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.mimevex.wiizmmusicplayer.HandlerAttachable;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MusicApplication;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PlaylistCreatedCallback;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.RenameCallback;
import com.mimevex.wiizmmusicplayer.RenamePlaylistContentView;
import com.mimevex.wiizmmusicplayer.WeekPickerContentView;
import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.menu.MenuActionListener;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;
import com.mimevex.wiizmmusicplayer.service.MjPlayerDatabase;
import com.mimevex.wiizmmusicplayer.support.MessageCallback;
import com.mimevex.wiizmmusicplayer.support.WeakMessageHandler;

/**
 * The playlists tab: the built-in rows (negative ids) and the media-store playlists. A row opens
 * its track list; its context icon opens the playlist actions.
 */
public class CategoryFragment extends BaseListFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, MenuActionListener, MessageCallback,
		PlaylistCreatedCallback, HandlerAttachable, RenameCallback {

	/**
	 * Static, so one query is shared by every instance and outlives each fragment.
	 */
	static String searchQuery;
	static final String[] projection = new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
	static boolean showPlayAll;
	/** Sorted ids of the rows that show the playing icon. */
	static long[] playingIds;

	Handler handler;
	/**
	 * The values -1, -4, -5 and -6 choose built-in lists in selectedSongs; any other value is
	 * treated as a media-store playlist id.
	 */
	long selectedId;
	String selectedName;
	/**
	 * onMessage copies this into playingIds.
	 */
	long currentPlaylistId;
	ContextMenuDialog clickHandler;
	private PlaylistCursorAdapter adapter;
	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts arrive only while resumed.
	 */
	private BroadcastReceiver playbackReceiver = new PlaylistPlaybackReceiver(this);

	/** Restarts the list's loader; its callers pass no item. */
	public void handleMenuItem(MenuItem item) {
		// The item is ignored; loader 1 is restarted with the fragment arguments, which queries
		// the playlists again.
		getLoaderManager().restartLoader(1, getArguments(), this);
	}

	/** The selected row's songs; built-in rows as their play icon plays them. */
	private long[] selectedSongs() {
		// The application context must be a MusicApplication, or the cast throws
		// ClassCastException.
		MjPlayerDatabase db = ((MusicApplication) getActivity().getApplicationContext()).getDatabase();
		// -1 gives every song id; -4, -5 and -6 read named lists from the app database; any other
		// id, even another negative one, is queried as a media-store playlist.
		if (selectedId == -1L) {
			return MusicUtils.getAllSongIds(getActivity());
		} else if (selectedId == -4L) {
			return MusicUtils.getPlaylistSongs(db, "popular");
		} else if (selectedId == -5L) {
			return MusicUtils.getPlaylistSongs(db, "recentlyplayed");
		} else if (selectedId == -6L) {
			return MusicUtils.getPlaylistSongs(db, "donteverplayed");
		}
		return MusicUtils.getSongsForPlaylist(getActivity(), selectedId);
	}

	@Override
	public void onMessage(Message msg) {
		// The playlist last started from its play icon is the playing one.
		playingIds = new long[] { currentPlaylistId };
		// Redraws the visible rows against the new playingIds without querying again.
		getListView().invalidateViews();
	}

	@Override
	public void onMenuPrepared(Menu menu) {
		menu.findItem(R.id.contextmenu_play_selection).setVisible(true);
		menu.findItem(R.id.contextmenu_queue).setVisible(true);
		menu.findItem(R.id.contextmenu_shuffle).setVisible(true);
		menu.findItem(R.id.menu_add_playlist).setVisible(true);
		// Only media-store playlists are deleted or renamed; recently added has its weeks.
		menu.findItem(R.id.menu_delete_item).setVisible(selectedId >= 0);
		menu.findItem(R.id.contextmenu_rename).setVisible(selectedId >= 0);
		// The week editor is offered only for the built-in row with id -1.
		menu.findItem(R.id.contextmenu_edit_weeks).setVisible(selectedId == -1L);
	}

	@Override
	public void onItemClicked(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.contextmenu_play_selection:
			MusicUtils.playAll(getActivity(), selectedSongs(), 0);
			clickHandler.dismiss();
			break;
		case R.id.contextmenu_queue:
			MusicUtils.addToQueue(getActivity(), selectedSongs());
			clickHandler.dismiss();
			break;
		case R.id.contextmenu_shuffle:
			MusicUtils.playAll(getActivity(), selectedSongs(), -1, true, true);
			clickHandler.dismiss();
			break;
		case R.id.menu_add_playlist:
			// Add to playlist passes the resolved song ids, while delete below passes the playlist
			// id and name. Neither dismisses the dialog here.
			MusicUtils.addToPlaylist(getActivity(), getView(), clickHandler, this, item, 7, selectedSongs());
			break;
		case R.id.menu_delete_item:
			MusicUtils.deleteItems(getActivity(), getView(), clickHandler, this, item, 6, Long.valueOf(selectedId), selectedName);
			break;
		case R.id.contextmenu_rename:
			RenamePlaylistContentView rename = new RenamePlaylistContentView(getActivity(), clickHandler);
			Bundle args = new Bundle();
			args.putLong("renameId", selectedId);
			rename.readArguments(args);
			rename.setListener(this);
			// No view when the playlist is gone: the menu is closed already.
			View renameView = rename.createView();
			if (renameView != null) {
				// The popup takes the menu item's title as its heading.
				clickHandler.addPopup(getView(), String.valueOf(item.getTitle()), renameView);
			}
			break;
		case R.id.contextmenu_edit_weeks:
			WeekPickerContentView weeks = new WeekPickerContentView(getActivity(), clickHandler);
			// Opens the week picker as a popup under the item's title; no reload happens here.
			clickHandler.addPopup(getView(), String.valueOf(item.getTitle()), weeks.createView());
			break;
		}
	}

	@Override
	public void onRenamed() {
		// A rename reloads loader 1 so the list shows the new name.
		handleMenuItem(null);
	}

	@Override
	public void onPlaylistCreated(MenuItem item) {
		handleMenuItem(null);
		// Reloads first, then replays the same item against the playlist that is still selected.
		onItemClicked(item);
	}

	@Override
	public void attachHandler(Handler handler) {
		// Sends 17 before the rescan call and 18 after it, then reloads loader 1.
		handler.sendEmptyMessage(17);
		MediaScanService.rescanMediaLibrary(getActivity());
		handler.sendEmptyMessage(18);
		handleMenuItem(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, before onResume can register the receiver that feeds it.
		handler = new WeakMessageHandler(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept when only the view is recreated, so the same adapter is set on the new list.
		if (adapter == null) {
			adapter = new PlaylistCursorAdapter(this, getActivity().getApplicationContext(), getActivity(), this,
					R.layout.list_item_common_icon_text_2, null, new String[0], new int[0], 0);
		}
		setListAdapter(adapter);
		// initLoader reuses an existing loader 1 and its last cursor instead of querying again.
		getLoaderManager().initLoader(1, getArguments(), this);
		clickHandler = MainLibraryActivity.getContextMenuHelper();
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
		// Requires menu_search with a SearchView action view. Each time the menu is built, a new
		// listener replaces the old one.
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setOnQueryTextListener(new PlaylistSearchQueryListener(this, menu, searchView));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Bundle args = new Bundle();
		args.putInt("categoryType", 6);
		// The row id becomes the "playlist" argument as text; a built-in row passes its negative
		// id the same way, such as "-4".
		args.putString("playlist", String.valueOf(id));
		navigator.createFragment(args, "CommonTrackListFragment");
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// PlaylistCursorLoader is given the media-store playlists URI with _id and name only,
		// sorted by name.
		return new PlaylistCursorLoader(getActivity(), MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection,
				null, null, MediaStore.Audio.Playlists.NAME);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// updateCursor is given the cursor before swapCursor shows it, and a null or repeated
		// cursor is passed on too.
		adapter.updateCursor(data);
		adapter.swapCursor(data);
		// The list is shown with animation only when resumed; otherwise it appears at once.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the adapter's cursor before the loader closes it.
		adapter.swapCursor(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same three actions are unregistered in onPause, so each resume registers the
		// receiver once.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
		filter.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
		filter.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");
		getActivity().registerReceiver(playbackReceiver, filter);
	}

	@Override
	public void onPause() {
		// Unregisters before super.onPause, pairing with onResume. Pending messages 1 and 2 are
		// removed so none reaches onMessage while paused.
		getActivity().unregisterReceiver(playbackReceiver);
		handler.removeMessages(1);
		handler.removeMessages(2);
		super.onPause();
	}
}
