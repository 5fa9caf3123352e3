/*
 * Shows the music library's folders as a list filled by a FolderListLoader that receives the
 * current search filter. Tapping a row opens the folder's tracks, and a context menu plays,
 * queues, shuffles, deletes or adds its songs. Loader results reach the adapter through
 * showResults. While the fragment is resumed it listens for playback broadcasts, and messages 1
 * and 2 on the weak handler come back through onMessage to redraw rows. The filter survives
 * recreation through the saved instance state.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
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

import java.util.Comparator;
import java.util.List;

public class FolderListFragment extends BaseListFragment implements
		LoaderManager.LoaderCallbacks, MenuActionListener,
		MessageCallback, PlaylistCreatedCallback, HandlerAttachable {

	/**
	 * Search text given to the loader when it is created; null until it is restored in onCreate or
	 * defaulted in onCreateOptionsMenu.
	 */
	String filter = null;
	FolderListAdapter adapter;
	
	/**
	 * Audio id last seen by onMessage. It starts at -1, so the first check refreshes unless the
	 * playing id is also -1.
	 */
	private long currentTrackId = -1;
	private FolderListLoader loader;
	
	public static final Comparator nameComparator = new FolderItemComparator();
	
	String currentName;
	String pendingName;
	WeakMessageHandler handler = new WeakMessageHandler(this);
	ContextMenuDialog dialog;
    String folderPath;
	
	public static class PackageIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	private BroadcastReceiver playbackReceiver = new PlayStateReceiver(this);

	@Override
	public void onPause() {
		// Undoes the registration made in onResume and drops any queued messages 1 and 2, so no
		// row redraw from onMessage runs while the fragment is paused.
		getActivity().unregisterReceiver(playbackReceiver);
		handler.removeMessages(1);
		handler.removeMessages(2);
		super.onPause();
	}

	
	@Override
	public void onListItemClick (ListView l, View v, int position, long id) {
		// Opens the tapped folder's tracks by passing category type 5, the folder's path and its
		// display name to the navigator, which creates CommonTrackListFragment; the row is then
		// marked checked.
		Bundle params = new Bundle();
		params.putInt("categoryType", 5);
		params.putString("bucketFullPath", ((FolderItem)adapter.getItem(position)).getPath());
		params.putString("bucketDisplayName", ((FolderItem)adapter.getItem(position)).getName());
		navigator.createFragment(params, "CommonTrackListFragment");
		getListView().setItemChecked(position, true);
	}
	
	
	@Override
	public void onResume() {
		IntentFilter f = new IntentFilter();
		f.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
		f.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
		f.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");
		// Registered here and unregistered in onPause, so playback updates arrive only while the
		// fragment is resumed.
		getActivity().registerReceiver(this.playbackReceiver, new IntentFilter(f));
		super.onResume();
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Built with the application context rather than the activity, plus this fragment and the
		// filter current when the loader is created.
		return new FolderListLoader(getActivity().getApplicationContext(), this, filter);
	}

	@Override
	public void onLoadFinished(Loader loader, Object o) {
		showResults(loader, (List) o);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		adapter.setItems(null);
	}

	public void showResults(Loader loader, List data) {
		adapter.setItems(data);
		if (isResumed()) setListShown(true);
		else setListShownNoAnimation(true);
	}

	@Override
	public void onMenuPrepared(Menu menu) {
		menu.findItem(R.id.contextmenu_play_selection).setVisible(true);
		menu.findItem(R.id.contextmenu_queue).setVisible(true);
		menu.findItem(R.id.contextmenu_shuffle).setVisible(true);
		menu.findItem(R.id.menu_add_playlist).setVisible(true);
		menu.findItem(R.id.menu_delete_item).setVisible(true);
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onItemClicked(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.contextmenu_shuffle :
				// Each play action fetches the song ids for folderPath. Shuffle starts at position
				// -1 with shuffling on, while play selection starts at 0 with shuffling off.
				long [] shuffleIds = MusicUtils.getSongListForFolder(getActivity(), folderPath);
				MusicUtils.playAll(getActivity(), shuffleIds, -1, true, true);	
				dialog.dismiss();
				break;
			case R.id.contextmenu_queue :
				long [] queueIds = MusicUtils.getSongListForFolder(getActivity(), folderPath);
				MusicUtils.addToQueue(getActivity(), queueIds);
				dialog.dismiss();
				break;
			case R.id.contextmenu_play_selection :
				long []playIds = MusicUtils.getSongListForFolder(getActivity(), folderPath);
				MusicUtils.playAll(getActivity(), playIds, 0, false, true);
				dialog.dismiss();
				break;
			// Delete and add-to-playlist hand the dialog and this fragment to MusicUtils and do
			// not dismiss the dialog here, unlike the three play actions.
			case R.id.menu_delete_item :
			    MusicUtils.deleteItems(getActivity(), getView(), dialog, FolderListFragment.this, menuItem, 5, folderPath, folderPath);
			    break;
			case R.id.menu_add_playlist:
			    MusicUtils.addToPlaylist(getActivity(), getView(), dialog, FolderListFragment.this, menuItem, 5, folderPath);
			    break;
		}
		
	}
	

	@Override
	public void onPlaylistCreated(MenuItem menuItem) {
		((MainLibraryActivity)getActivity()).refreshCurrentFragment();
		onItemClicked(menuItem);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		ListView listView = (ListView)v.findViewById(android.R.id.list);
		listView.setDivider(getResources().getDrawable(R.drawable.divider_horizontal_alpha));
		return v;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEmptyText(getResources().getString(R.string.no_data));
		setHasOptionsMenu(true);
		// The adapter is kept across view recreation and only re-attached.
		if (adapter == null) {
			adapter = new FolderListAdapter(this, getActivity().getApplicationContext(), getActivity(), this);
			setListAdapter(adapter);
		} else {
			setListAdapter(adapter);
		}
		// Shows the progress state until showResults receives loader data.
		setListShown(false);
		// Loader id 2 is the same one attachHandler restarts. It is restarted here only when the
		// kept loader has been reset; otherwise initLoader reuses any existing loader.
		if (loader == null || !loader.isReset()) {
			getLoaderManager().initLoader(2, getArguments(), this);
		} else {
			getLoaderManager().restartLoader(2, getArguments(), this);
		}
		getListView();
		// This is the shared context menu dialog that onItemClicked dismisses after play actions.
		dialog = MainLibraryActivity.getContextMenuHelper();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			filter = savedInstanceState.getString("filter");
		}
	}
	
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
		com.actionbarsherlock.view.MenuItem sub = menu.findItem(R.id.menu_view_type_list_or_tree);
		// When the menu contains the list-or-tree switch, it is shown with the tree title and
		// icon.
		if (sub != null) {
			sub.setVisible(true);
			sub.setTitle(getResources().getString(R.string.menu_view_type_tree));
			sub.setIcon(R.drawable.ic_collections_collection);
		}
		com.actionbarsherlock.view.MenuItem searchItem = menu.findItem(R.id.menu_search);
		SearchView searchView = (SearchView)searchItem.getActionView();
		searchView.setOnQueryTextListener(new FolderSearchQueryListener(this,menu, searchView));
		// The filter restored in onCreate is kept and put in the search box; with none it is an
		// empty string.
		if (filter == null)
			filter = "";
		searchView.setQueryHint(filter);
		searchView.setQuery(filter, false);
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		outstate.putString("filter", filter);
		super.onSaveInstanceState(outstate);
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
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Message 1 redraws only when the playing track differs from the one last seen. The
			// name comes from track info field 2 and stays unchanged when that lookup returns
			// null.
			if (currentTrackId != MusicUtils.getCurrentAudioId()) {
				currentTrackId = MusicUtils.getCurrentAudioId();
				Object o = MusicUtils.getTrackInfo(getActivity(), currentTrackId, 2);
				if (o != null) {
					currentName = (String) o;
				}
				// getListView throws IllegalStateException when the content view does not exist
				// yet; the error is logged and the redraw is skipped.
				try {
					getListView().invalidateViews();
				} catch (IllegalStateException e) {
					Log.e("FolderListFragment", "ContentView is not yet IllegalStateException "
							+ e.getMessage());
				}
			}
			break;
		case 2:
			// Message 2 redraws every visible row without checking the track.
			try {
				getListView().invalidateViews();
			} catch (IllegalStateException e) {
				Log.e("FolderListFragment", "ContentView is not yet IllegalStateException "
						+ e.getMessage());
			}
			break;
		}
	}

	@Override
	public void attachHandler(Handler handler) {
		// The handler passed in, not this fragment's own handler field, receives message 17 before
		// the media rescan and 18 after it. Loader 2 is then restarted so the list reloads.
		handler.sendEmptyMessage(17);
		MediaScanService.rescanMediaLibrary(getActivity());
		handler.sendEmptyMessage(18);
        getLoaderManager().restartLoader(2, getArguments(), this);
	}

}
