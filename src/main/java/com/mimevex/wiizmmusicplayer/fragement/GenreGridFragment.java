/*
 * Shows audio genres as a grid of album-art tiles and routes taps, context-menu actions and search
 * to other screens and to the player. onAttach takes the activity as a FragmentNavigator, and
 * onCreate restores the filter and builds the image options. onCreateView sizes the grid, and
 * onActivityCreated binds GenreGridAdapter and starts loader 1, whose results reach the adapter
 * through onLoadFinished. Between onResume and onPause a PlaybackStateReceiver posts messages 1
 * and 2, and onMessage redraws the tiles so the playing marker follows the current track.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Audio;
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
import com.mimevex.wiizmmusicplayer.support.FragmentNavigator;
import com.mimevex.wiizmmusicplayer.support.MessageCallback;
import com.mimevex.wiizmmusicplayer.support.WeakMessageHandler;
import com.mimevex.wiizmmusicplayer.util.UiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class GenreGridFragment extends BaseFragment
	implements LoaderManager.LoaderCallbacks, MenuActionListener,
	MessageCallback, PlaylistCreatedCallback,
	HandlerAttachable {
	
	/**
	 * Created once and kept when the view is re-created; GenreItemClickListener reads tapped items
	 * through it.
	 */
	GenreGridAdapter adapter;
	/**
	 * Pixel height of each tile image. onCreateView sets it before the grid binds, and the adapter
	 * reads it only when it inflates a new cell.
	 */
	int thumbnailSize;
	/**
	 * Static, so all instances of this fragment share it; the adapter compares each tile's genre
	 * id against it to choose the playing icon.
	 */
	static int playingGenreId;
	int menuGenreId;
	String selectedName;
	
	private GridView gridView;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
    WeakMessageHandler handler = new WeakMessageHandler(this);	
	FragmentNavigator listener;
	ContextMenuDialog contextMenu;
	
	private BroadcastReceiver receiver = new PlaybackStateReceiver(this);
	/**
	 * Last track id seen by onMessage. Because it starts at -1, the first message 1 looks up the
	 * genre unless the current id is also -1.
	 */
	private long currentTrackId = -1;
	
	private static final String [] PROJECTION = new String [] {
		Audio.Genres._ID,
		Audio.Genres.NAME
	};
	
	int selectedGenreId;
	/**
	 * Search text given to GenreListLoader; null means no filter. The value survives re-creation
	 * under the "filter" key of the saved state.
	 */
	String filterQuery;

    @Override
    public void attachHandler(final Handler handler) {
        // notify scan start
        handler.sendEmptyMessage(17);
        // scan files and add to MediaStore service
        MediaScanService.rescanMediaLibrary(getActivity());
        // The second message is sent after the rescan call, and the loader restart comes after
        // both, so the grid reloads last.
        handler.sendEmptyMessage(18);
        // restart loader manager
        getLoaderManager().restartLoader(1, getArguments(), this);
    }	
    
    @Override
    public void onMessage(final Message message) {
        // Code 1 comes from every broadcast other than PLAYSTATE_CHANGED and may change the
        // playing genre; code 2 only redraws.
        switch (message.what) {
            case 1:
                // Only a change of the current audio id triggers the genre lookup and the redraw,
                // so repeated broadcasts for the same track do no work.
                if (currentTrackId != MusicUtils.getCurrentAudioId()) {
                    currentTrackId = MusicUtils.getCurrentAudioId();
                    final Object genreId = MusicUtils.getGenreIdForTrack(getActivity(), currentTrackId, 0);
                    // A null genre id keeps the previous playingGenreId.
                    if (genreId != null)
                    	playingGenreId = (Integer) genreId;
                    // invalidateViews rebinds the visible tiles through getView, which compares
                    // each genre id with playingGenreId again.
                    gridView.invalidateViews();
                }
                break;
            case 2:
            	try {
	                gridView.invalidateViews();
            	}
	            catch(final IllegalStateException e){
	            	// Ignored.
	            }
                break;
            default:
                break;
        }

    }
    
    public void populate(final Loader loader, final List list) {
        adapter.setItems(list);
    }    

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final Bundle argsBundle = getArguments();
		
		if (savedInstanceState != null) {
        	MusicUtils
            .logBundle(
                    "GenreGridFragment",
                    "onActivityCreated() bundle_log, onActivityCreated() savedInstanceState: ",
                    savedInstanceState);
		}
        
		if (argsBundle != null) {
        	MusicUtils
            .logBundle(
                    "GenreGridFragment",
                    "onActivityCreated() bundle_log, onActivityCreated() argBundle: ",
                    argsBundle);
		}
	
        setHasOptionsMenu(true);
        // A kept adapter is attached again to the grid made by the latest onCreateView, because
        // gridView is replaced each time the view is re-created.
        if (adapter == null) {
			adapter = new GenreGridAdapter(this, getActivity()
					.getApplicationContext(), getActivity(), this);
            gridView.setAdapter(adapter);
        } else {
        	gridView.setAdapter(adapter);
        }
        
        final LoaderManager mgr = getLoaderManager();
        
        // A loader that exists but has been reset is restarted; otherwise initLoader creates the
        // loader or reconnects to the existing one and its last result.
        if ((mgr.getLoader(1) != null)
                && mgr.getLoader(1).isReset()) {
            mgr.restartLoader(1, getArguments(), this);
        } else {
        	mgr.initLoader(1, getArguments(), this);
        }
        this.contextMenu = MainLibraryActivity.getContextMenuHelper();
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
        try {
            // The navigator is used in onCreateView and by GenreItemClickListener, so an activity
            // without FragmentNavigator fails here rather than later.
            this.listener = (FragmentNavigator)activity;
           } catch (ClassCastException e) {
           throw new ClassCastException(activity.toString() + " 는 IFragmentManagerListener 를 꼭 구현해야함.");
           }
	}

	@Override
	public void onCreate(final Bundle bundle) {
		// Restores the text saved under "filter"; on first creation the bundle is null and
		// filterQuery stays null.
		if (bundle != null) {
            this.filterQuery = bundle
                    .getString("filter");
        }		
		

		// Set Options
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_default_songs_thumbnail)
                .showImageForEmptyUri(R.drawable.ic_default_songs_thumbnail)
                .showImageOnFail(R.drawable.ic_default_songs_thumbnail)
				.resetViewBeforeLoading(true)
				.delayBeforeLoading(100)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler())
				.build();		
		
		super.onCreate(bundle);
	}
	
	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		// Ignores id and args and builds the loader from the current filterQuery, so each
		// restartLoader(1, ...) after filterQuery changes loads with the new filter.
		return new GenreListLoader(getActivity(),
                filterQuery);
	}
	
	@Override
	public void onCreateOptionsMenu(final com.actionbarsherlock.view.Menu menu,
            final MenuInflater inflater) {

		final com.actionbarsherlock.view.MenuItem menuItem = menu
				.findItem(R.id.menu_view_type_list_or_grid);
		if (menuItem != null) {
			menuItem.setVisible(true);
			menuItem.setTitle(getResources().getString(
					R.string.menu_view_type_list));
			menuItem.setIcon(R.drawable.ic_collections_view_as_list);
		}

        final com.actionbarsherlock.view.MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Assumes the menu already holds a search item whose action view is a SearchView.
        final SearchView searchView = (SearchView)searchItem.getActionView();
        searchView.setOnQueryTextListener(new GenreSearchListener(this, menu, searchView));
        // The filter restored in onCreate is kept and put in the search box; with none it is an
        // empty string.
        if (filterQuery == null)
            filterQuery = "";
		searchView.setQueryHint(filterQuery);
        searchView.setQuery(filterQuery, false);
	}
	

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.album_grid_layout, container, false);
		gridView = (GridView)rootView.findViewById(R.id.album_grid);
		listener.setViewVisible(gridView, false);

		// Landscape uses four columns and the landscape thumbnail size, portrait two columns and
		// the portrait size. Both are chosen again whenever the view is re-created, for example
		// after a rotation.
		if (UiUtil.isLandscape(getActivity())) {
			thumbnailSize = getResources().getDimensionPixelSize(
					R.dimen.landscape_album_thumbnail_size);
			gridView.setNumColumns(4);
		} else {
			thumbnailSize = getResources().getDimensionPixelSize(
					R.dimen.portrait_album_thumbnail_size);
			gridView.setNumColumns(2);
		}
		gridView.setOnItemClickListener(new GenreItemClickListener(this));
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

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onItemClicked(final MenuItem menuItem) {
		// menuGenreId and selectedName come from GenreClickListener, which sets them before
		// showing this menu. 1 << 2 is the same category value GenreItemClickListener sends.
		switch (menuItem.getItemId())
        {
		case R.id.menu_add_playlist:
			MusicUtils.addToPlaylist(getActivity(), getView(), contextMenu, this, menuItem, 1 << 2, menuGenreId);
        	break;

        case R.id.menu_delete_item:
        	MusicUtils.deleteItems(getActivity(), getView(), contextMenu, this, menuItem, 1 << 2, menuGenreId, selectedName);
            break;
            
		case R.id.contextmenu_queue:
		    	{
 	            // Queue, play and shuffle each fetch the genre's track ids from MusicUtils at the
 	            // time of the tap and then dismiss the menu.
 	            final long [] track = MusicUtils.getSongListForGenre(getActivity(), menuGenreId);
				MusicUtils.addToQueue(getActivity(), track);
				contextMenu.dismiss();
		    	}
			break;

		case R.id.contextmenu_play_selection:
		    	{
 	            final long [] track = MusicUtils.getSongListForGenre(getActivity(), menuGenreId);
	           	MusicUtils.playAll(getActivity(), track, 0);
				contextMenu.dismiss();
		    	}
			break;
			
		case R.id.contextmenu_shuffle:
		    	{
	           final long [] track = MusicUtils.getSongListForGenre(getActivity(), menuGenreId);
  	           MusicUtils.playAll(getActivity(), track, -1, true, true);
				contextMenu.dismiss();
		    	}
			break;
        }
	}

    
	@Override
	public void onLoadFinished(final Loader loader, final Object data) {
		 populate(loader, (List) data);
	}

	@Override
	public void onLoaderReset(final Loader loader) {
		// On reset the adapter drops the old result by switching to a new empty list.
		adapter.clear();		
	}

	@Override
	public void onMenuPrepared(final Menu menu) {
	     	menu.findItem(R.id.contextmenu_play_selection).setVisible(true);
	        menu.findItem(R.id.contextmenu_queue).setVisible(true);
	        menu.findItem(R.id.contextmenu_shuffle).setVisible(true);
            menu.findItem(R.id.menu_add_playlist).setVisible(true);
            menu.findItem(R.id.menu_delete_item).setVisible(true);		
	}

	@Override
	public void onPause() {
		// Clear the memory cache
		if (imageLoader != null)
			imageLoader.clearMemoryCache();
		// Pairs with the registration in onResume. unregisterReceiver throws for a receiver that
		// is not registered, so the two calls must stay matched.
		getActivity().unregisterReceiver(receiver);
		// Drops redraw messages still queued from the receiver, so none runs while the fragment is
		// paused.
		handler.removeMessages(1);
		handler.removeMessages(2);
		super.onPause();
	}

	@Override
	public void onPlaylistCreated(final MenuItem menuItem) {
        // Refreshes the current screen, then runs onItemClicked again with the same menu item,
        // which acts on the same menuGenreId.
        final MainLibraryActivity element = (MainLibraryActivity) getActivity();
        element.refreshCurrentFragment();
        onItemClicked(menuItem);
	}

	@Override
	public void onResume() {
		IntentFilter f = new IntentFilter();
		f.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
		f.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
		f.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");
		getActivity().registerReceiver(receiver, new IntentFilter(f));	
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		MusicUtils.logBundle("GenreGridFragment",
                "onSaveInstanceState()", outState);
		outState.putString("filter",
                filterQuery);

        super.onSaveInstanceState(outState);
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
