/*
 * Lists the device's albums from a CursorLoader over MediaStore albums, sorted by album name and
 * optionally narrowed by a filter. Loader results flow through onLoadFinished and swapAlbumCursor
 * into AlbumListAdapter. Tapping a row opens a track list for that album. Tapping a context icon
 * stores the chosen album in package fields, which onItemClicked and searchMedia then read. While
 * the fragment is resumed, PlaybackReceiver turns playback broadcasts into messages 1 and 2, and
 * onMessage redraws the rows for each; onPause unregisters the receiver and drops pending
 * messages.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.mimevex.wiizmmusicplayer.HandlerAttachable;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PlaylistCreatedCallback;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.menu.MenuActionListener;
import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;
import com.mimevex.wiizmmusicplayer.support.MessageCallback;
import com.mimevex.wiizmmusicplayer.support.WeakMessageHandler;

/**
 * The view which contains the list of albums on your device.
 * 
 */
public class AlbumListFragment extends BaseListFragment implements
		LoaderManager.LoaderCallbacks, MenuActionListener, MessageCallback,
		PlaylistCreatedCallback, HandlerAttachable {

	/**
	 * Static, so one loader reference is shared across instances and outlives a recreated
	 * fragment; onActivityCreated uses its reset state to choose between restarting and
	 * initializing.
	 */
	private static CursorLoader loader;
	static final String[] projection = new String[] {
			BaseColumns._ID, AudioColumns.DATA, AudioColumns.TITLE,
			AudioColumns.ALBUM, AudioColumns.ARTIST, AudioColumns.ALBUM_ID,
			AudioColumns.ARTIST_ID, AudioColumns.DURATION, AudioColumns.TRACK,
			AudioColumns.DISPLAY_NAME };
	private AlbumListAdapter adapter;
	/**
	 * albumArtist is set by the row context-menu listener and read by searchMedia. artistName
	 * comes from the arguments or saved state.
	 */
	String albumArtist, albumName, selectedAlbumId;
	/**
	 * Set by AlbumListClickListener: true when the value is null or "<unknown>", and searchMedia
	 * then leaves that part out.
	 */
	boolean artistUnknown, albumUnknown;
	/**
	 * Saved in onSaveInstanceState, restored in onCreate and added to the loader URI when not
	 * empty.
	 */
	String filter;
	ContextMenuDialog menuDialog;
	WeakMessageHandler handler;

	private boolean pendingRefresh = false;

	/**
	 * Starts at -1, so the first message 1 redraws unless the current audio id is also -1.
	 */
	private long currentTrackId = -1;

	private BroadcastReceiver playbackReceiver = new PlaybackReceiver(this);
	private String artistName;

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * catching it lets onPause run safely without a matching register.
	 */
	private void unregisterPlaybackReceiver(BroadcastReceiver what) {
		try {
			getActivity().unregisterReceiver(what);
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * Searches queries the media server for the track name, artist and album.
	 */
	void searchMedia() {
		// Example: album "X" and artist "Y", both known, give the query "X Y" and the focus "X Y".
		// An unknown album gives " Y", and both unknown give "".
		String query = "";
		Intent intent = new Intent();
		intent.setAction(MediaStore.INTENT_ACTION_MEDIA_SEARCH);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String focus;
		focus = "";
		if (!albumUnknown) {
			query = this.albumName;
			intent.putExtra(MediaStore.EXTRA_MEDIA_ALBUM, this.albumName);
			focus += this.albumName;
		}
		if (!artistUnknown) {
			query = query + " " + this.albumArtist;
			intent.putExtra(MediaStore.EXTRA_MEDIA_ARTIST, this.albumArtist);
			focus += " " + this.albumArtist;
		}
		intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS,
				MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE);
		String title = getString(R.string.mediasearch, focus);
		intent.putExtra(SearchManager.QUERY, query);
		// The chooser lets the user pick the search app; its title is the mediasearch string
		// formatted with the focus.
		startActivity(Intent.createChooser(intent, title));
	}

	@Override
	public void attachHandler(Handler handler) {
		// Sends message 17 before and 18 after asking MediaScanService to rescan, then restarts
		// loader 0 so the list is queried again.
		handler.sendEmptyMessage(17);
		MediaScanService.rescanMediaLibrary(getActivity());
		handler.sendEmptyMessage(18);
		getLoaderManager().restartLoader(0, getArguments(), this);
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Message 1 redraws only when the current track id has changed since the last redraw.
			if (currentTrackId != MusicUtils.getCurrentAudioId()) {
				currentTrackId = MusicUtils.getCurrentAudioId();
				try {
					// invalidateViews rebinds visible rows so the playing icon follows the current
					// album; getListView throws IllegalStateException before the content view
					// exists.
					getListView().invalidateViews();
				} catch (IllegalStateException ignore) {
					Log.e("AlbumListFragment",
							"ContentView is not yet IllegalStateException "
									+ ignore.getMessage());
				}
			}
			break;
		case 2:
			try {
				// Message 2 redraws every time, without comparing track ids.
				getListView().invalidateViews();
			} catch (IllegalStateException ignore) {
				Log.e("AlbumListFragment",
						"ContentView is not yet IllegalStateException "
								+ ignore.getMessage());
			}
			break;
		}
	}

	/**
	 * Handle results from the query executed in CursorAdapter.
	 */
	public void swapAlbumCursor(Loader loader, Cursor data) {
		// A cursor equal to the current one is not rebound. bindCursorColumns runs before
		// swapCursor so the column indexes are correct when the swap triggers rebinding.
		if (data != null && !data.equals(adapter.getCursor())) {
			adapter.bindCursorColumns(data);
			adapter.swapCursor(data);
		}
		// Animates the list in only when resumed; otherwise it is shown at once.
		if (isResumed())
			setListShown(true);
		else
			setListShownNoAnimation(true);
	}

	@Override
	public void onMenuPrepared(Menu menu) {
		// All six album actions are enabled for this menu.
		menu.findItem(R.id.contextmenu_play_selection).setVisible(true);
		menu.findItem(R.id.contextmenu_queue).setVisible(true);
		menu.findItem(R.id.contextmenu_shuffle).setVisible(true);
		menu.findItem(R.id.menu_add_playlist).setVisible(true);
		menu.findItem(R.id.menu_delete_item).setVisible(true);
		menu.findItem(R.id.contextmenu_search).setVisible(true);
	}

	@Override
	public void onPlaylistCreated(MenuItem item) {
		((MainLibraryActivity) getActivity()).refreshCurrentFragment();
		onItemClicked(item);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onItemClicked(MenuItem item) {
		long[] ids;
		switch (item.getItemId()) {
		case R.id.menu_add_playlist:
			// Every branch except search needs selectedAlbumId set by the context listener;
			// Long.parseLong throws NumberFormatException if it is null or not a number.
			MusicUtils.addToPlaylist(getActivity(), this.getView(), menuDialog, this, item, 2,
					Long.parseLong(this.selectedAlbumId));
			break;
		case R.id.menu_delete_item:
			MusicUtils.deleteItems(getActivity(), this.getView(), menuDialog,  this, item, 2,
					Long.parseLong(this.selectedAlbumId), this.albumName);
			break;
		case R.id.contextmenu_play_selection:
			ids = MusicUtils.getSongListForAlbum(getActivity(),
					Long.parseLong(this.selectedAlbumId));
			MusicUtils.playAll(getActivity(), ids, 0);
			menuDialog.dismiss();
			break;
		case R.id.contextmenu_queue:
			ids = MusicUtils.getSongListForAlbum(getActivity(),
					Long.parseLong(this.selectedAlbumId));
			MusicUtils.addToQueue(getActivity(), ids);
			menuDialog.dismiss();
			break;
		case R.id.contextmenu_shuffle:
			ids = MusicUtils.getSongListForAlbum(getActivity(),
					Long.parseLong(this.selectedAlbumId));
			MusicUtils.playAll(getActivity(), ids, -1, true,
					true);
			menuDialog.dismiss();
			break;
		case R.id.contextmenu_search:
			searchMedia();
			menuDialog.dismiss();
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		// The adapter outlives view recreation. It is created with a null cursor and empty from/to
		// arrays, so rows are filled only by its own bindView once the loader delivers.
		if (adapter == null) {
			adapter = new AlbumListAdapter(this, getActivity()
					.getApplicationContext(), getActivity(), this,
					R.layout.list_item_common_icon_text_2, null, new String[0],
					new int[0], 0);

			setListAdapter(adapter);
		} else
			setListAdapter(adapter);

		// A reset loader is restarted for a fresh query; otherwise initLoader reuses an existing
		// loader's data.
		if (loader != null && loader.isReset()) {
			loader = (CursorLoader) getLoaderManager().restartLoader(0,
					getArguments(), this);
		} else {
			loader = (CursorLoader) getLoaderManager().initLoader(0,
					getArguments(), this);
		}

		ListView listView = getListView();
		listView.setFastScrollEnabled(true);
		listView.setScrollingCacheEnabled(false);

		// The context menu dialog is shared from the activity rather than owned by this fragment.
		menuDialog = MainLibraryActivity.getContextMenuHelper();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence; arguments supply the artist only on a first creation.
		if (savedInstanceState != null) {
			selectedAlbumId = savedInstanceState.getString("selectedalbum");
			this.artistName = savedInstanceState.getString("artist");
			this.filter = savedInstanceState.getString("filter");
		} else {
			final Bundle args = getArguments();
			if (args != null) {
				this.artistName = args.getString("artist");
			}
		}
		// Created here so the handler exists before onResume registers the receiver that posts to
		// it.
		handler = new WeakMessageHandler(this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		final String[] projection = { BaseColumns._ID, Albums.ALBUM,
				Albums.ALBUM_ART, Albums.ARTIST, Albums.FIRST_YEAR,
				Albums.LAST_YEAR, Albums.NUMBER_OF_SONGS };
		Uri uri = Audio.Albums.EXTERNAL_CONTENT_URI;
		// if a filter is specified, append it to the URI
		if (!TextUtils.isEmpty(filter)) {
			uri = uri.buildUpon()
					.appendQueryParameter("filter",
							Uri.encode(filter)).build();
		}
		// No selection is used, and rows are sorted by album name.
		return new CursorLoader(getActivity(), uri, projection, null, null,
				Albums.ALBUM);
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
		// In list mode, this menu item offers a switch to the grid view.
		com.actionbarsherlock.view.MenuItem menuItem = menu.findItem(R.id.menu_view_type_list_or_grid);
		if (menuItem != null) {
			menuItem.setVisible(true);
			menuItem.setTitle(getResources().getString(
					R.string.menu_view_type_grid));
			menuItem.setIcon(R.drawable.ic_collections_view_as_grid);
		}

		com.actionbarsherlock.view.MenuItem searchItem = menu.findItem(R.id.menu_search);

		// Assumes the menu contains menu_search with a SearchView action view; otherwise this
		// throws.
		SearchView searchView = (SearchView) searchItem.getActionView();
		searchView
				.setOnQueryTextListener(new AlbumListSearchQueryListener(this, menu,
						searchView));

		// The filter restored in onCreate is kept and put in the search box.
		if (filter == null)
			filter = "";
		// filter was just made non-null, so the hint and query are never null.
		searchView.setQueryHint(this.filter);
		searchView.setQuery(this.filter, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		ListView listView = (ListView) rootView
				.findViewById(android.R.id.list);
		listView.setDivider(getResources().getDrawable(
				R.drawable.divider_horizontal_alpha));
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// id is the album _ID of the tapped row, passed as a string under "album" with
		// categoryType 2.
		Bundle args = new Bundle();
		args.putInt("categoryType", 2);
		args.putString("album", Long.valueOf(id).toString());
		navigator.createFragment(args, "CommonTrackListFragment");
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// The old cursor is dropped so the adapter holds no reference to data the loader is
		// releasing.
		adapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object object) {
		swapAlbumCursor(loader, (Cursor) object);
	}

	@Override
	public void onPause() {
		// Unregistering and then removing messages 1 and 2 stops any redraw after pause.
		unregisterPlaybackReceiver(playbackReceiver);
		handler.removeMessages(1);
		handler.removeMessages(2);
		super.onPause();
	}

	@Override
	public void onResume() {

		// This local filter hides the field of the same name; it only collects the three playback
		// actions.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
		filter.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
		filter.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");
		getActivity().registerReceiver(playbackReceiver,
				new IntentFilter(filter));

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		MusicUtils.logBundle("AlbumListFragment", "onSaveInstanceState()", outstate);
		// Only the filter is written here; onCreate reads it back under the "filter" key.
		outstate.putString("filter", filter);
		super.onSaveInstanceState(outstate);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}
}
