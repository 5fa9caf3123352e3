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

/**
 * Genre list backed by a MediaCursorLoader over MediaStore genres. Loader id 1 is used for every
 * init and restart.
 */
public class GenreListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		MenuActionListener, MessageCallback, PlaylistCreatedCallback, HandlerAttachable
{
	/**
	 * Static, so it is shared with GenreListSearchListener and across instances. It is saved and
	 * restored under the "filter" key.
	 */
	static String filterText;

	/**
	 * Static, so it outlives fragment recreation. It is reused unless it has been reset.
	 */
	private static MediaCursorLoader loader;
	static final String[] PROJECTION = { "_id", "name" };
	GenreListAdapter adapter;

	/**
	 * Genre of the track now playing, updated on message 1.
	 */
	static int currentGenreId;
	ContextMenuDialog contextMenu;
	int selectedGenreId;
	int selectedPosition;
	String selectedName;
	private boolean paused = false;

	private BroadcastReceiver playbackReceiver = new GenreListPlaybackReceiver(this);
	private long lastTrackId = -1L;

	WeakMessageHandler handler = new WeakMessageHandler(this);

	/**
	 * Messages 17 and 18 are sent before and after the rescan call. The loader is then restarted
	 * so the list is queried again.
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

			// Meta or queue change. Work is done only when the audio id differs from the last one
			// seen.
			case 1:
				if (this.lastTrackId != MusicUtils.getCurrentAudioId()) 
				{
					this.lastTrackId = MusicUtils.getCurrentAudioId();

					// A null result keeps the previous currentGenreId.
					Integer genreId = (Integer) MusicUtils.getGenreIdForTrack(getActivity(), this.lastTrackId, 0);
					if (genreId != null)
						currentGenreId = genreId.intValue();
					try {
						// getListView throws IllegalStateException before the content view exists.
						// A message that arrives that early is logged and ignored.
						getListView().invalidateViews();
					} catch (IllegalStateException e) {
						Log.e("GenreListFragment", "ContentView is not yet IllegalStateException "	+ e.getMessage());
					}
				}
				break;
			// Play state change: the rows are only redrawn.
			case 2:
				try {
					getListView().invalidateViews();
				} catch (IllegalStateException e) {
					Log.e("GenreListFragment", "ContentView is not yet IllegalStateException " + e.getMessage());
				}

		}

	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor c) {

		// The same cursor is not swapped in twice. Column indices are set before the swap so
		// binding uses the new cursor's layout.
		if ((c != null) && (!c.equals(this.adapter.getCursor()))) 
		{
			this.adapter.initColumnIndices(c);
			this.adapter.swapCursor(c);
		}
		// The list is shown with animation only when the fragment is resumed.
		if (isResumed())
			setListShown(true);
		else
			setListShownNoAnimation(true);
	}

	public void onMenuPrepared(Menu paramMenu) 
	{

		paramMenu.findItem(R.id.contextmenu_play_selection).setVisible(true);
		paramMenu.findItem(R.id.contextmenu_queue).setVisible(true);
		paramMenu.findItem(R.id.contextmenu_shuffle).setVisible(true);

		paramMenu.findItem(R.id.menu_add_playlist).setVisible(true);
		paramMenu.findItem(R.id.menu_delete_item).setVisible(true);
	}

	public void onPlaylistCreated(MenuItem menuItem) {
		((MainLibraryActivity) getActivity()).refreshCurrentFragment();
		onItemClicked(menuItem);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onItemClicked(MenuItem menuItem) {
		long[] arrayOfLong;
		switch (menuItem.getItemId()) {
		case R.id.contextmenu_play_selection:

			// Every action reads selectedGenreId, which must be set before the context menu is
			// shown.
			arrayOfLong = MusicUtils.getSongListForGenre(getActivity(), this.selectedGenreId);
			MusicUtils.playAll(getActivity(), arrayOfLong, 0);
			this.contextMenu.dismiss();
			break;
		case R.id.contextmenu_queue:

			arrayOfLong = MusicUtils.getSongListForGenre(getActivity(), this.selectedGenreId);
			MusicUtils.addToQueue(getActivity(), arrayOfLong);
			this.contextMenu.dismiss();
			break;
		case R.id.contextmenu_shuffle:

			arrayOfLong = MusicUtils.getSongListForGenre(getActivity(), this.selectedGenreId);
			MusicUtils.playAll(getActivity(), arrayOfLong, -1, true, true);
			this.contextMenu.dismiss();
			break;
		case R.id.menu_add_playlist:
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

	public void onActivityCreated(Bundle paramBundle) 
	{
		super.onActivityCreated(paramBundle);
		Bundle localBundle = getArguments();
		if (paramBundle != null)
			MusicUtils.logBundle("GenreListFragment", "onActivityCreated() bundle_log, onActivityCreated() savedInstanceState: ",	paramBundle);
		if (localBundle != null)
			MusicUtils.logBundle("GenreListFragment", "onActivityCreated() bundle_log, onActivityCreated() argBundle: ",	localBundle);

		setEmptyText(getResources().getString(R.string.no_data));
		setHasOptionsMenu(true);

		// The adapter survives view recreation. It starts with a null cursor; the loader supplies
		// one.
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

		// The list stays hidden until onCursorLoaded shows it.
		setListShown(false);

		// A reset static loader is restarted. Otherwise initLoader reconnects to the existing one.
		if ((loader != null) && (loader.isReset()))
			loader = (MediaCursorLoader) getLoaderManager().restartLoader(1, getArguments(), this);
		else {
			loader = (MediaCursorLoader) getLoaderManager().initLoader(1, getArguments(), this);
		}

		ListView listView = getListView();
		listView.setFastScrollEnabled(true);
		listView.setScrollingCacheEnabled(false);
		this.contextMenu = MainLibraryActivity.getContextMenuHelper();
	}

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// onCreateOptionsMenu keeps the restored filter and puts it in the search box.
		if (paramBundle != null)
			filterText = paramBundle.getString("filter");
	}

	public Loader<Cursor> onCreateLoader(int paramInt, Bundle paramBundle) 
	{
		Uri localUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
		StringBuilder localStringBuilder = new StringBuilder();
		// Genres with empty names are excluded; the search text narrows the names.
		localStringBuilder.append("name != ''");
		String[] args = null;
		if (!TextUtils.isEmpty(filterText)) {
			localStringBuilder.append(" AND name LIKE ?");
			args = new String[] { "%" + filterText + "%" };
		}
		return new MediaCursorLoader(getActivity(), localUri, PROJECTION, localStringBuilder.toString(), args, "name");
	}

	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu paramMenu, MenuInflater paramMenuInflater) 
	{

		com.actionbarsherlock.view.MenuItem localMenuItem = paramMenu.findItem(R.id.menu_view_type_list_or_grid);
		if (localMenuItem != null) {
			localMenuItem.setVisible(true);
			localMenuItem.setTitle(getResources().getString(R.string.menu_view_type_grid));
			localMenuItem.setIcon(R.drawable.ic_collections_view_as_grid);
		}
		SearchView localSearchView = (SearchView) paramMenu.findItem(R.id.menu_search).getActionView();
		localSearchView.setOnQueryTextListener(new GenreListSearchListener(this,paramMenu, localSearchView));

		// The filter restored in onCreate is kept and put in the search box; with none it is an
		// empty string, not null.
		if (filterText == null)
			filterText = "";
		localSearchView.setQueryHint(filterText);
		localSearchView.setQuery(filterText, false);
	}

	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View localView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
		ListView localListView = (ListView) localView.findViewById(android.R.id.list);
		localListView.setDivider(getResources().getDrawable(R.drawable.divider_horizontal_alpha));

		return localView;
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

	public void onListItemClick(ListView paramListView, View paramView, int paramInt,
			long paramLong) 
	{
		Cursor localCursor = (Cursor) this.adapter.getItem(paramInt);

		Bundle localBundle = new Bundle();
		localBundle.putInt("categoryType", 4);
		// The row id is passed as the genre id in string form.
		localBundle.putString("genre", Long.valueOf(paramLong).toString());
		localBundle.putString("genreName", localCursor
				.getString(localCursor.getColumnIndexOrThrow("name")));
		navigator.createFragment(localBundle,"CommonTrackListFragment");
	}

	public void onLoadFinished(Loader<Cursor> paramLoader,
			Cursor paramCursor) {
		onCursorLoaded(paramLoader, paramCursor);
	}

	public void onLoaderReset(Loader<Cursor> paramLoader) {
		// Drops the adapter's cursor once the loader no longer owns it.
		this.adapter.swapCursor(null);
	}

	public void onPause() {
		// Pairs with the registration in onResume. Pending redraw messages are removed so none run
		// while paused.
		getActivity().unregisterReceiver(this.playbackReceiver);
		this.handler.removeMessages(1);
		this.handler.removeMessages(2);

		super.onPause();
	}

	public void onResume() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
		localIntentFilter.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
		localIntentFilter
				.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");

		getActivity().registerReceiver(this.playbackReceiver,
				new IntentFilter(localIntentFilter));
		super.onResume();
	}

	public void onSaveInstanceState(Bundle paramBundle) {
		MusicUtils.logBundle("GenreListFragment", "onSaveInstanceState()", paramBundle);
		paramBundle.putString("filter", filterText);
		super.onSaveInstanceState(paramBundle);
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
}
