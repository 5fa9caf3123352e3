/*
 * Lists the media store's genres that have non-empty names, optionally narrowed by search text,
 * and lets the user open a genre's tracks or play, queue, shuffle, add to a playlist or delete it.
 * A cursor loader with id 1 runs the query, and onLoadFinished passes the cursor through
 * onCursorLoaded to GenreListAdapter before revealing the list. A playback broadcast receiver is
 * registered in onResume and removed in onPause. onMessage handles messages 1 and 2, redrawing
 * rows and keeping the static currentGenreId on the genre of the current track. The static filter
 * text is saved in onSaveInstanceState, restored in onCreate and put back in the search box by
 * onCreateOptionsMenu.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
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
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PlaylistCreatedCallback;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.HandlerAttachable;
import com.mimevex.wiizmmusicplayer.menu.MenuActionListener;
import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;
import com.mimevex.wiizmmusicplayer.support.MessageCallback;
import com.mimevex.wiizmmusicplayer.support.WeakMessageHandler;

public class GenreListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		MenuActionListener, MessageCallback, PlaylistCreatedCallback, HandlerAttachable
{
	/**
	 * Static, so it is shared with GenreListSearchListener and across instances. It is saved and
	 * restored under the "filter" key.
	 */
	static String filterText;

	/**
	 * Static, so one loader reference outlives any single fragment instance; onActivityCreated
	 * restarts it when it was reset and otherwise attaches with initLoader.
	 */
	private static MediaCursorLoader loader;
	/**
	 * Columns the loader asks for; onListItemClick reads name from the cursor by column name.
	 */
	static final String[] PROJECTION = { "_id", "name" };
	GenreListAdapter adapter;

	/**
	 * Genre id of the track last seen playing; onMessage updates it only when the current audio id
	 * changes and a genre id is returned for it.
	 */
	static int currentGenreId;
	ContextMenuDialog contextMenu;
	/**
	 * Genre the context menu acts on; onItemClicked reads this id, and the delete case also passes
	 * selectedName.
	 */
	int selectedGenreId;
	int selectedPosition;
	String selectedName;
	private boolean paused = false;

	private BroadcastReceiver playbackReceiver = new GenreListPlaybackReceiver(this);
	/**
	 * Audio id last compared in onMessage; it stays -1 until the first message 1 finds a different
	 * current id.
	 */
	private long lastTrackId = -1L;

	/**
	 * Pending messages 1 and 2 on this handler are removed in onPause.
	 */
	WeakMessageHandler handler = new WeakMessageHandler(this);

	/**
	 * The parameter shadows the handler field, so messages 17 and 18 go to the caller's handler on
	 * either side of the rescan, not to this fragment's own. The loader is restarted afterwards so
	 * the list reloads from the rescanned media store.
	 */
	public void attachHandler(Handler handler) 
	{

		handler.sendEmptyMessage(17);
		MediaScanService.rescanMediaLibrary(getActivity());
		handler.sendEmptyMessage(18);

		getLoaderManager().restartLoader(1, getArguments(), this);
	}
	
	public void onMessage(Message msg) {
		switch (msg.what) {

			// The genre lookup runs only when the playing audio id changed since the last check;
			// if no genre id comes back, currentGenreId keeps its old value but rows are still
			// redrawn.
			case 1:
				if (this.lastTrackId != MusicUtils.getCurrentAudioId()) 
				{
					this.lastTrackId = MusicUtils.getCurrentAudioId();

					Integer genreId = (Integer) MusicUtils.getGenreIdForTrack(getActivity(), this.lastTrackId, 0);
					if (genreId != null)
						currentGenreId = genreId.intValue();
					try {
						// getListView throws IllegalStateException before the content view exists,
						// so a message that arrives that early is logged and dropped.
						getListView().invalidateViews();
					} catch (IllegalStateException e) {
						Log.e("GenreListFragment", "ContentView is not yet IllegalStateException "	+ e.getMessage());
					}
				}
				break;
			case 2:
				try {
					getListView().invalidateViews();
				} catch (IllegalStateException e) {
					Log.e("GenreListFragment", "ContentView is not yet IllegalStateException " + e.getMessage());
				}

		}

	}

	/**
	 * A null cursor, or the cursor the adapter already holds, is not swapped, but the list is
	 * shown either way. Column indices are set before swapCursor so rows bound after the swap read
	 * the new cursor's columns. The list animates in only when the fragment is resumed.
	 */
	public void onCursorLoaded(Loader<Cursor> loader, Cursor c) {

		if ((c != null) && (!c.equals(this.adapter.getCursor()))) 
		{
			this.adapter.initColumnIndices(c);
			this.adapter.swapCursor(c);
		}
		if (isResumed())
			setListShown(true);
		else
			setListShownNoAnimation(true);
	}

	public void onMenuPrepared(Menu menu) 
	{

		menu.findItem(R.id.contextmenu_play_selection).setVisible(true);
		menu.findItem(R.id.contextmenu_queue).setVisible(true);
		menu.findItem(R.id.contextmenu_shuffle).setVisible(true);

		menu.findItem(R.id.menu_add_playlist).setVisible(true);
		menu.findItem(R.id.menu_delete_item).setVisible(true);
	}

	/**
	 * Refreshes the current fragment, then runs the same menu item again through onItemClicked.
	 */
	public void onPlaylistCreated(MenuItem menuItem) {
		((MainLibraryActivity) getActivity()).refreshCurrentFragment();
		onItemClicked(menuItem);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onItemClicked(MenuItem menuItem) {
		long[] ids;
		switch (menuItem.getItemId()) {
		// Play, queue and shuffle fetch the selected genre's track ids and dismiss the context
		// menu here; the add-to-playlist and delete cases hand the menu to MusicUtils instead.
		case R.id.contextmenu_play_selection:

			ids = MusicUtils.getSongListForGenre(getActivity(), this.selectedGenreId);
			MusicUtils.playAll(getActivity(), ids, 0);
			this.contextMenu.dismiss();
			break;
		case R.id.contextmenu_queue:

			ids = MusicUtils.getSongListForGenre(getActivity(), this.selectedGenreId);
			MusicUtils.addToQueue(getActivity(), ids);
			this.contextMenu.dismiss();
			break;
		case R.id.contextmenu_shuffle:

			ids = MusicUtils.getSongListForGenre(getActivity(), this.selectedGenreId);
			// Starts at position -1 with both flags true, where play-all starts at track 0.
			MusicUtils.playAll(getActivity(), ids, -1, true, true);
			this.contextMenu.dismiss();
			break;
		case R.id.menu_add_playlist:
			// The same type value 4 goes to deleteItems and, as categoryType, to the track list
			// opened by onListItemClick.
			MusicUtils.addToPlaylist(getActivity(), getView(),
					this.contextMenu, this, menuItem,  4,
					Integer.valueOf(this.selectedGenreId));
			break;
		case R.id.menu_delete_item:
			MusicUtils.deleteItems(getActivity(), getView(),
					this.contextMenu, this, menuItem, 4,
					Integer.valueOf(this.selectedGenreId), this.selectedName);
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (savedInstanceState != null)
			MusicUtils.logBundle("GenreListFragment", "onActivityCreated() bundle_log, onActivityCreated() savedInstanceState: ",	savedInstanceState);
		if (args != null)
			MusicUtils.logBundle("GenreListFragment", "onActivityCreated() bundle_log, onActivityCreated() argBundle: ",	args);

		setEmptyText(getResources().getString(R.string.no_data));
		setHasOptionsMenu(true);

		// An adapter kept from an earlier view is reused, so its cursor survives view recreation.
		if (this.adapter == null) 
		{
			this.adapter = new GenreListAdapter(this, getActivity()
					.getApplicationContext(), getActivity(), this,
					R.layout.list_item_common_icon_text_2, null, new String[0],
					new int[0], 0);
			setListAdapter(this.adapter);
		} 
		else 
		{
			setListAdapter(this.adapter);
		}

		// Stays hidden until onCursorLoaded reveals it.
		setListShown(false);

		if ((loader != null) && (loader.isReset()))
			loader = (MediaCursorLoader) getLoaderManager().restartLoader(1, getArguments(), this);
		else {
			loader = (MediaCursorLoader) getLoaderManager().initLoader(1, getArguments(), this);
		}

		ListView listView = getListView();
		listView.setFastScrollEnabled(true);
		listView.setScrollingCacheEnabled(false);
		// The context menu dialog comes from MainLibraryActivity rather than being built here.
		this.contextMenu = MainLibraryActivity.getContextMenuHelper();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateOptionsMenu keeps the restored filter and puts it in the search box.
		if (savedInstanceState != null)
			filterText = savedInstanceState.getString("filter");
	}

	/**
	 * Ignores id and args and builds the query from filterText. For the filter rock the selection
	 * is name != '' AND name LIKE ? with the argument %rock%, sorted by name; the text is bound as
	 * an argument, not pasted into the SQL.
	 */
	public Loader<Cursor> onCreateLoader(int id, Bundle args) 
	{
		Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
		StringBuilder selection = new StringBuilder();
		// Genres with empty names are excluded; the search text narrows the names.
		selection.append("name != ''");
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(filterText)) {
			selection.append(" AND name LIKE ?");
			selectionArgs = new String[] { "%" + filterText + "%" };
		}
		return new MediaCursorLoader(getActivity(), uri, PROJECTION, selection.toString(), selectionArgs, "name");
	}

	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) 
	{

		com.actionbarsherlock.view.MenuItem viewTypeItem = menu.findItem(R.id.menu_view_type_list_or_grid);
		if (viewTypeItem != null) {
			viewTypeItem.setVisible(true);
			viewTypeItem.setTitle(getResources().getString(R.string.menu_view_type_grid));
			viewTypeItem.setIcon(R.drawable.ic_collections_view_as_grid);
		}
		SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		// The listener is given the menu and the search view as well as this fragment.
		searchView.setOnQueryTextListener(new GenreListSearchListener(this,menu, searchView));

		// The filter restored in onCreate is kept and put in the search box; with none it is an
		// empty string, not null.
		if (filterText == null)
			filterText = "";
		searchView.setQueryHint(filterText);
		searchView.setQuery(filterText, false);
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setDivider(getResources().getDrawable(R.drawable.divider_horizontal_alpha));

		return view;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onDetach() {
		super.onDetach();
	}

	/**
	 * id is the clicked genre's row id and is passed as a string under genre, with the name read
	 * from the adapter's cursor at that position; navigator then opens CommonTrackListFragment
	 * with these arguments.
	 */
	public void onListItemClick(ListView l, View v, int position,
			long id) 
	{
		Cursor cursor = (Cursor) this.adapter.getItem(position);

		Bundle args = new Bundle();
		args.putInt("categoryType", 4);
		args.putString("genre", Long.valueOf(id).toString());
		args.putString("genreName", cursor
				.getString(cursor.getColumnIndexOrThrow("name")));
		navigator.createFragment(args,"CommonTrackListFragment");
	}

	public void onLoadFinished(Loader<Cursor> loader,
			Cursor data) {
		onCursorLoaded(loader, data);
	}

	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the adapter's hold on the cursor, since the loader's data is about to become
		// unavailable.
		this.adapter.swapCursor(null);
	}

	public void onPause() {
		// Must pair with the registration in onResume, because unregistering a receiver that is
		// not registered throws IllegalArgumentException. Pending redraw messages are removed so
		// none run while paused.
		getActivity().unregisterReceiver(this.playbackReceiver);
		this.handler.removeMessages(1);
		this.handler.removeMessages(2);

		super.onPause();
	}

	public void onResume() {
		// Listens for the player's metadata, queue and play-state changes only while the fragment
		// is resumed.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
		filter.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
		filter
				.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");

		getActivity().registerReceiver(this.playbackReceiver,
				new IntentFilter(filter));
		super.onResume();
	}

	public void onSaveInstanceState(Bundle outState) {
		MusicUtils.logBundle("GenreListFragment", "onSaveInstanceState()", outState);
		// Saved so onCreate can restore it after recreation.
		outState.putString("filter", filterText);
		super.onSaveInstanceState(outState);
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
}
