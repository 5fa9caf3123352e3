/*
 * Shows the media library's artists in a grid. It loads them through loader 1 with an
 * ArtistCursorLoader that applies the current search filter, and hands each finished cursor to the
 * adapter. Tapping a cell opens that artist's albums. Tapping a cell's context icon stores the
 * artist's id and name here and opens the shared context menu, whose choices come back to
 * onItemClicked. While resumed, a broadcast receiver turns player broadcasts into handler messages
 * that redraw the grid, so the playing artist's icon follows playback. The filter is saved in the
 * instance state and read back in onCreate.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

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
import com.mimevex.wiizmmusicplayer.util.UiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ArtistGridFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks, MenuActionListener, MessageCallback,
		PlaylistCreatedCallback, HandlerAttachable {

	private ArtistGridAdapter mAdapter;
	private GridView mGridView;
	/**
	 * mArtistId, mArtistName and unknownArtist describe the cell whose context menu is open.
	 * ArtistItemActionListener sets them before showing the menu.
	 */
	String mArtistId;
	String mArtistName;
	ContextMenuDialog mContextMenu;
	ImageLoader mImgFetcher;

	/**
	 * The search text given to each new loader. It is null before the options menu is built, and
	 * empty for no filter.
	 */
	String mFilterString;
	WeakMessageHandler mHandler;
	DisplayImageOptions mOptions;
	/**
	 * Pixel height of each cell's art, chosen in onCreateView from the orientation.
	 */
	int mThumbnailSize;
	/**
	 * The audio id seen at the last metadata or queue message, so the grid redraws only when the
	 * track changes.
	 */
	private long lastPlayingId = -1L;
	boolean unknownArtist;

    /**
     * The receiver is made here but registered only between onResume and onPause.
     */
    public ArtistGridFragment() {
        this.mImgFetcher = ImageLoader.getInstance();
        this.mFilterString = null;
        this.mReceiver = new MetaChangedReceiver(this);
    }

	private BroadcastReceiver mReceiver;

    /**
     * Builds a media search chooser. For a known artist named X, the query becomes " X" with a
     * leading space, the artist extra is X, and the title gets " X" as its argument. For an
     * unknown artist, the query and focus stay empty and no artist extra is set.
     */
    void searchArtist() {
        String query = "";
        Intent intent = new Intent();
        intent.setAction(MediaStore.INTENT_ACTION_MEDIA_SEARCH);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String focus = "";
        if (!this.unknownArtist) {
            query = new StringBuilder()
                    .append(query)
                    .append(" ")
                    .append(this.mArtistName).toString();
            intent.putExtra(MediaStore.EXTRA_MEDIA_ARTIST,
                    this.mArtistName);
            focus = " " + this.mArtistName;
        }
        intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS,
                MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE);
        CharSequence title = getString(R.string.mediasearch, focus);
        intent.putExtra(SearchManager.QUERY, query);
        startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Sends message 17, rescans the media library, sends message 18, then restarts loader 1 so the
     * artist query runs again.
     */
    @Override
    public void attachHandler(Handler handler) {
        handler.sendEmptyMessage(17);
        MediaScanService.rescanMediaLibrary(getActivity());
        handler.sendEmptyMessage(18);
        getLoaderManager().restartLoader(1, getArguments(), this);
    }

    @Override
    public void onMessage(Message msg) {
		// Message 1 comes from metadata or queue broadcasts. Cells are redrawn only when the
		// current audio id differs from the last one seen, so a queue change that keeps the same
		// track redraws nothing.
		switch (msg.what) {
        case 1:
            if (this.lastPlayingId != MusicUtils.getCurrentAudioId()){
                this.lastPlayingId = MusicUtils.getCurrentAudioId();
                this.mGridView.invalidateViews();
            }
            break;
        // Message 2 comes from a play-state broadcast and always redraws. An IllegalStateException
        // from the redraw is ignored.
        case 2:
            try {
                this.mGridView.invalidateViews();
            } catch (IllegalStateException ex) {

            }
            break;
        }
    }

    /**
     * bindCursor must run before swapCursor so the column indexes and the indexer match the rows
     * that bindView then reads. A null cursor, or the cursor already shown, is ignored.
     */
    public void swapCursorData(Loader loader, Cursor cursor) {
		if ((cursor != null) && (!cursor.equals(this.mAdapter.getCursor()))) {
			this.mAdapter.bindCursor(cursor);
			this.mAdapter.swapCursor(cursor);
		}
	}

    /**
     * Shows each of the six entries that onItemClicked handles.
     */
    @Override
    public void onMenuPrepared(Menu menu) {
    	 menu.findItem(R.id.contextmenu_play_selection).setVisible(true);
    	 menu.findItem(R.id.contextmenu_queue).setVisible(true);
    	 menu.findItem(R.id.contextmenu_shuffle).setVisible(true);
    	 menu.findItem(R.id.menu_add_playlist).setVisible(true);
    	 menu.findItem(R.id.menu_delete_item).setVisible(true);
    	 menu.findItem(R.id.contextmenu_search).setVisible(true);
    	
    }

    @Override
    public void onPlaylistCreated(MenuItem menuItem) {
		 ((MainLibraryActivity)getActivity()).refreshCurrentFragment();
		onItemClicked(menuItem);
	}

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onItemClicked(MenuItem menuItem) {
    	// Every branch parses mArtistId as a long, so it must hold the numeric id set by the
    	// context icon listener before the menu is used. The 3 passed to addToPlaylist and
    	// deleteItems is forwarded as is.
    	switch (menuItem.getItemId()) {
        case R.id.menu_add_playlist:
            MusicUtils.addToPlaylist(getActivity(), getView(),
                    this.mContextMenu, this, menuItem, 3,
                    Long.valueOf(Long.parseLong(this.mArtistId)));
            break;
        case R.id.menu_delete_item:
            MusicUtils.deleteItems(getActivity(), this.mGridView,
            		this.mContextMenu, this, menuItem, 3,
                    Long.valueOf(Long.parseLong(this.mArtistId)),
                    this.mArtistName);
            break;
        case R.id.contextmenu_play_selection: {
            long[] trackIdsFromAlbum = MusicUtils.getSongListForArtist(getActivity(),
                    Long.parseLong(this.mArtistId));
            MusicUtils.playAll(getActivity(), trackIdsFromAlbum, 0);
            this.mContextMenu.dismiss();
            break;
        }
        case R.id.contextmenu_queue: {

            long[] trackIds = MusicUtils.getSongListForArtist(getActivity(),
                    Long.parseLong(this.mArtistId));
            MusicUtils.addToQueue(getActivity(), trackIds);
            this.mContextMenu.dismiss();
            break;
        }
        case R.id.contextmenu_shuffle: {
            long[] trackIds = MusicUtils.getSongListForArtist(getActivity(),
                    Long.parseLong(this.mArtistId));
            MusicUtils.playAll(getActivity(), trackIds, -1, true, true);
            this.mContextMenu.dismiss();
            break;
        }
        case R.id.contextmenu_search: {

            searchArtist();
            this.mContextMenu.dismiss();
            break;
        }
        }
    } 
    

    /**
     * The grid view from onCreateView already exists at this point. The adapter starts with a null
     * cursor and empty from/to arrays because bindView fills the cells itself. It is kept across
     * view recreation and reattached to each new grid.
     */
    public void onActivityCreated(Bundle bundle) {
    	   super.onActivityCreated(bundle);
    	   Bundle args = getArguments();
    	   if (bundle != null) {
    		   MusicUtils.logBundle("ArtistGridFragment", "onActivityCreated() bundle_log, onActivityCreated() savedInstanceState: ", bundle);
    	   }
    	   
    	   if (args != null) {
    		   MusicUtils.logBundle("ArtistGridFragment", "onActivityCreated() bundle_log, onActivityCreated() argBundle: ", args);
    	   }
    	   
    	   setHasOptionsMenu(true);
    	   if (mAdapter == null) {
    		   mAdapter = new ArtistGridAdapter(this, getActivity().getApplicationContext(), getActivity(), this,
    				   R.layout.album_grid_layout, null, new String[0],
    				   new int[0], 0);
    		   mGridView.setAdapter(mAdapter);
    	   } else {
    		   mGridView.setAdapter(mAdapter);
    	   }
    	   LoaderManager mgr = getLoaderManager();
    	   // A loader that exists but was reset is restarted so it queries again. Otherwise
    	   // initLoader reuses an existing loader and its last cursor, or creates a new loader.
    	   if (mgr.getLoader(1) != null && mgr.getLoader(1).isReset()) {
    		   mgr.restartLoader(1, getArguments(), this);
    	   } else {
    		   mgr.initLoader(1, getArguments(), this);
    	   }
    // get the context menu dialog for events
    	   mContextMenu = MainLibraryActivity.getContextMenuHelper();

    }

    /**
     * Restores the artist id and filter after recreation. The image options give every cell the
     * default thumbnail while loading, for an empty URI and on failure. They also cache images in
     * memory and on disk, and decode at RGB_565 with power-of-two downsampling.
     */
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.mArtistId = savedInstanceState.getString("artist");
			this.mFilterString = savedInstanceState.getString("filter");
		}
		// MetaChangedReceiver posts messages 1 and 2 to this handler, and onPause removes any that
		// are pending.
		this.mHandler = new WeakMessageHandler(this);
		this.mOptions = new DisplayImageOptions.Builder()

				.showStubImage(R.drawable.ic_default_songs_thumbnail)

				.showImageForEmptyUri(R.drawable.ic_default_songs_thumbnail)

				.showImageOnFail(R.drawable.ic_default_songs_thumbnail)

				.resetViewBeforeLoading(true).delayBeforeLoading(100)

				.cacheInMemory(true).cacheOnDisc(true)

				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)

				.bitmapConfig(Bitmap.Config.RGB_565)

				.displayer(new SimpleBitmapDisplayer())

				.handler(new Handler()).build();
	}
    
    /**
     * Each loader copies the filter when it is created, so a filter change takes effect only when
     * the loader is restarted.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ArtistCursorLoader(getActivity(), mFilterString);
    }

    public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
        com.actionbarsherlock.view.MenuItem viewTypeItem = menu.findItem(R.id.menu_view_type_list_or_grid);
        if (viewTypeItem != null) {
            viewTypeItem.setVisible(true);
            viewTypeItem.setTitle(getResources().getString(R.string.menu_view_type_list));
            viewTypeItem.setIcon(R.drawable.ic_collections_view_as_list);
        }
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new ArtistGridSearchQueryListener(this, menu, searchView));
        // The filter restored in onCreate is kept and put in the search box. With none it becomes
        // an empty string, which the loader treats the same as no filter.
        if (mFilterString == null)
            mFilterString = "";
        searchView.setQueryHint(mFilterString);
        searchView.setQuery(mFilterString, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.album_grid_layout, container, false);
		// Turning off motion splitting keeps touches from several fingers from being split among
		// different cells.
		this.mGridView = ((GridView) view.findViewById(R.id.album_grid));
		android.support.v4.view.ViewGroupCompat.setMotionEventSplittingEnabled(this.mGridView, false);
		// Portrait uses 2 columns and the portrait thumbnail size; landscape uses 4 columns and
		// the landscape size. newView reads mThumbnailSize for each cell's art height.
		if (!UiUtil.isLandscape(getActivity())) {
			this.mThumbnailSize = getResources().getDimensionPixelSize(
					R.dimen.portrait_album_thumbnail_size);
			this.mGridView.setNumColumns(2);
		} else {
			this.mThumbnailSize = getResources().getDimensionPixelSize(
					R.dimen.landscape_album_thumbnail_size);
			this.mGridView.setNumColumns(4);
		}
		this.mGridView
				.setOnItemClickListener(new ArtistItemClickListener(this));
		return view;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * data is the Cursor returned by ArtistCursorLoader.loadInBackground.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        swapCursorData(loader, (Cursor) data);
    }

    /**
     * swapCursor does not close the old cursor, unlike changeCursor, and that cursor belongs to
     * the loader.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        this.mAdapter.swapCursor(null);
    }

    /**
     * Mirrors onResume. The receiver is unregistered and pending messages 1 and 2 are dropped, so
     * no redraw runs while paused. The image memory cache is also cleared.
     */
    public void onPause() {
        if (this.mImgFetcher != null) {
            this.mImgFetcher.clearMemoryCache();
        }
        getActivity().unregisterReceiver(this.mReceiver);
        this.mHandler.removeMessages(1);
        this.mHandler.removeMessages(2);
        super.onPause();
    }

    /**
     * Listens for the player's metadata, queue and play-state broadcasts only while the fragment
     * is resumed.
     */
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
        filter.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
        filter.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");
        getActivity().registerReceiver(this.mReceiver, new IntentFilter(filter));
        super.onResume();
    }

    /**
     * Only the filter is written, under the "filter" key that onCreate reads back.
     */
    public void onSaveInstanceState(Bundle bundle) {
        MusicUtils.logBundle("ArtistGridFragment", "onSaveInstanceState()", bundle);
        bundle.putString("filter", this.mFilterString);
        super.onSaveInstanceState(bundle);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

}
