/*
 * Main music-library screen: a ViewPager of category tabs (album, artist, folder, genre, playlist,
 * songs), a left navigation menu and a right now-playing queue in a sliding menu, and a detail
 * area over the pager for track lists and artist album grids. onCreate builds the tab arrays from
 * preferences, binds to the playback service, registers the playback receiver and wires the pager
 * to action-bar tabs (portrait) or a list spinner (landscape). Detail screens go on the fragment
 * back stack under named entries; back and home check those names to pop them and restore the
 * pager's action bar. onPause saves the current tab key, which the next setupActionBarTabs reads
 * to reopen on that tab.
 */
package com.mimevex.wiizmmusicplayer;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.mimevex.wiizmmusicplayer.custom.dialog.SleepTimerDialog;
import com.mimevex.wiizmmusicplayer.custom.dialog.WakeupTimerDialog;
import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.fragement.ArtistSelectAlbumGridFragment;
import com.mimevex.wiizmmusicplayer.fragement.CategoryFragment;
import com.mimevex.wiizmmusicplayer.fragement.FolderTreeListFragment;
import com.mimevex.wiizmmusicplayer.fragement.LibraryTrackFragment;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;
import com.mimevex.wiizmmusicplayer.support.FragmentNavigator;
import com.mimevex.wiizmmusicplayer.support.MessageCallback;
import com.mimevex.wiizmmusicplayer.support.WeakMessageHandler;
import com.mimevex.wiizmmusicplayer.util.UiUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Field;

public class MainLibraryActivity extends BaseSlidingActivity implements ServiceConnection, ViewPager.OnPageChangeListener, ActionBar.OnNavigationListener, ActionBar.TabListener, FragmentNavigator, MessageCallback {
	
	/**
	 * Shared by every instance; built once in onCreateContextMenu from an inflated context menu,
	 * and dismissed and cleared in onDestroy so the next activity builds its own.
	 */
	private static ContextMenuDialog contextMenuHelper;
	
	/**
	 * Parallel to tabKeys and tabIcons: entry i of each describes pager page i, so all three must
	 * be filled in the same order.
	 */
	static String[] tabTitles;
	/**
	 * Category key of each pager page, one of the category constants below; indexOfCategory and
	 * onPause map between these keys and page positions.
	 */
	static String[] tabKeys;
	private static int [] tabIcons;
	
	private static final int themeRes = ThemeConstants.themeMimevex;
	
	/**
	 * Category keys stored in preferences as strings, e.g. album is "2"; the saved
	 * "firstLoadCategory" value is compared against these.
	 */
	public final static String categoryAlbum = String.valueOf(2);
	public final static String categoryArtist = String.valueOf(3);
	public final static String categoryCollection = String.valueOf(5);
	public final static String categoryGenre = String.valueOf(4);
	public final static String categoryPlaylist = String.valueOf(6);
	public final static String categorySongs = String.valueOf(1);
	
	/**
	 * Read from preferences once in onCreate; a false value drops that tab from all three tab
	 * arrays.
	 */
	boolean showAlbumTab;
	boolean showArtistTab;
	boolean showFolderTab;
	boolean showGenreTab;
	boolean showSongsTab;

	/**
	 * True when the saved state recorded an open detail fragment; onWindowFocusChanged then shows
	 * the detail background again.
	 */
	private boolean wasFragmentOpen = false;
	private Typeface fontTypeface;
	
	ViewPager viewPager;
	
	int thumbnailSize;
	boolean isResumed;
	
	/**
	 * -2 means no track seen yet; onPause resets it so the next service connection always redraws
	 * the blurred background.
	 */
	static long lastTrackId = -2;
	public static com.mimevex.wiizmmusicplayer.service.MediaScanCallback mediaScanCallback;
	
	/**
	 * Page position of the playlist tab, which is always present; set in onCreate after the
	 * optional tabs before it are counted.
	 */
	private int nowPlayingTabIndex;
	
	private LibraryPagerAdapter pagerAdapter;
	/**
	 * Routes messages back to onMessage.
	 */
	WeakMessageHandler handler = new WeakMessageHandler(this);

	private ContextHolder serviceBinding;
	private LibraryTrackFragment sideMenuFragment;
	int screenWidth, screenHeight;
	View rootLayout;
	/**
	 * Kept across configuration changes through onRetainCustomNonConfigurationInstance.
	 */
	private SparseArrayCompat retainedFragments;
	
	private BroadcastReceiver playbackReceiver = new PlayStateReceiver(this);
	
	/**
	 * Opens a detail screen from launch extras: type "0" shows the artist's album grid, "2" the
	 * same grid with an album also passed, "1" the album's track list. Called from onResume, so a
	 * null bundle or missing type does nothing.
	 */
	private void handleIntentExtras(Bundle bundle) {
		if (bundle != null) {
			String useFragmentStackTypeString = bundle.getString("useFragmentStackType");
			
			if (useFragmentStackTypeString != null) {
				if ("0".equals(useFragmentStackTypeString) || "2".equals(useFragmentStackTypeString)) {
					Bundle args = new Bundle();
					// The ids arrive as longs but the fragments take them as strings; a missing
					// key gives 0.
					args.putString("artist", String.valueOf(bundle.getLong("artistGridBundleKey")));
					if ("2".equals(useFragmentStackTypeString))
						args.putString("album", String.valueOf(bundle.getLong("commonTrackBundleKey")));
					openArtistAlbumGrid(args, "ArtistSelectAlbumGridFragment");
				} else if ("1".equals(useFragmentStackTypeString)) {
						Bundle args = new Bundle();
						args.putInt("categoryType", 2);
						args.putString("album", String.valueOf(bundle.getLong("commonTrackBundleKey")));
						createFragment(args, "CommonTrackListFragment");
				}
			}
			
			// Clearing the extras stops the same screen from being reopened on the next onResume.
			getIntent().replaceExtras(new Bundle());
		}
	}
	
	public static ContextMenuDialog getContextMenuHelper() {
		return contextMenuHelper;
	}
	
   	/**
   	 * Dragging from the screen edge opens the sliding menu only on page 0; every other page
   	 * disables touch so horizontal swipes go to the ViewPager.
   	 */
   	private void setSlidingTouchMode(int categoryIndex) {
   		// The sliding menu can only be dragged open from the first tab
   		if (categoryIndex == 0) {
   			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
   		} else {
   			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
   		}
   	}
    
    /**
     * showNormal true restores the pager's navigation (list spinner in landscape, tabs in
     * portrait); false switches to standard mode while a detail fragment covers the pager.
     */
    private void configureActionBar(boolean showNormal) {
    	if (showNormal) {
    		if (UiUtil.isLandscape(this)) {
    			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    			getSupportActionBar().setTitle(null);
    		} else {
    			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    			getSupportActionBar().setTitle(R.string.app_name);
    		}
    	} else {
    		if (UiUtil.isLandscape(this)) {
    			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    		} else {
    			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    		}
    	}
    }
	
	/**
	 * Linear, case-insensitive scan of tabKeys. If the key is absent, for example a saved tab that
	 * has since been hidden, it returns tabKeys.length, one past the last page.
	 */
	private int indexOfCategory(String category) {
		int i=0;
		
		int size = tabKeys.length;
		for (int j=0; j<size; j++) {
			if (tabKeys[j].equalsIgnoreCase(category))
				return i;
			
			i++;
		}
		
		return i;
	}
	
	/**
	 * Landscape gets a drop-down list of tabTitles, portrait gets one custom tab view per title
	 * with its icon. Both call back into this activity, which moves the pager.
	 */
	private void setupActionBarTabs() { 
		ActionBar bar = getSupportActionBar();
		if (UiUtil.isLandscape(this)) {
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			bar.setTitle(null);
			Context context = bar.getThemedContext();
			ArrayAdapter<CharSequence> listadapter = new ArrayAdapter<CharSequence>(context, R.layout.sherlock_spinner_item, tabTitles);
			listadapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			bar.setListNavigationCallbacks(listadapter, this);
		} else {
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			for (int i = 0; i < tabTitles.length; i++) {
				ActionBar.Tab tab = bar.newTab();
				tab.setTabListener(this);
				View view = LayoutInflater.from(this).inflate(R.layout.actionbar_tabview_item_custom, null);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				((TextView) view.findViewById(R.id.text1)).setText(tabTitles[i]);
				((ImageView) view.findViewById(R.id.icon)).setImageResource(tabIcons[i]);
				
				tab.setCustomView(view);
				bar.addTab(tab);
			}
		}
		
		// Reopens the tab saved by onPause, defaulting to the album key; e.g. a saved "6" with all
		// tabs shown gives position 4, the playlist tab.
		int loadCategoryIndex = indexOfCategory(MusicUtils.getPreference(this, "firstLoadCategory", categoryAlbum));
		viewPager.setCurrentItem(loadCategoryIndex);
   		setSlidingTouchMode(loadCategoryIndex);
	}
	
	/**
	 * Arguments for the right-hand now-playing queue; onServiceConnected pushes them to the
	 * side-menu fragment, adding the side-menu and edit flags to the plain playlist arguments used
	 * in onCreate.
	 */
	private Bundle createNowPlayingArgs() {
		Bundle args = new Bundle();
		args.putInt("categoryType", 6);
		args.putString("playlist", "nowplaying");
		args.putBoolean("isOnSideMenu", true);
		args.putBoolean("editmode", true);
		
		return args;
	}
	
	/**
	 * Tags are always prefixed with "MainLibraryActivity", matching the tag used in
	 * openArtistAlbumGrid.
	 */
	private boolean isArtistSelectAlbumGridShown() {
		return getSupportFragmentManager().findFragmentByTag("MainLibraryActivityArtistSelectAlbumGridFragment") != null;
	}

	/**
	 * Find the spinner that the action bar shows instead of tabs, via reflection.
	 *
	 * @return The tab spinner, or null if it cannot be found
	 */
	private Spinner findTabSpinner() {
		Spinner spinnerTabs = null;

		try {
			//1. Get the layout_id of the ActionBar.
			Resources r = getResources();

			//2. Get the action_bar container
			int action_bar_id = r.getIdentifier("action_bar", "id", "android");
			View actionBar = this.findViewById(action_bar_id);
			Class<? extends View> actionBarClass = actionBar.getClass();

			//3. Get the field that actualy holds the Tab Spinner layout
			Field mTabSpinnerField = actionBarClass.getDeclaredField("mTabScrollView");
			//3.1 Get the layout object
			mTabSpinnerField.setAccessible(true);
			Object objTabSpinnerlayout = mTabSpinnerField.get(actionBar);

			if (objTabSpinnerlayout != null) {
				//4. Get the Spinner of the ActionBarView
				Field mTabSpinner = objTabSpinnerlayout.getClass().getDeclaredField("mTabSpinner");
				mTabSpinner.setAccessible(true);
				Object spinnerObj = mTabSpinner.get(objTabSpinnerlayout);
				if (spinnerObj != null) {
					spinnerTabs = (Spinner) spinnerObj;
				}
			}
		} catch(Exception ex){
		}

		return spinnerTabs;
	}
	
	/**
	 * Acts only when the background is GONE, so repeated calls keep the first layout. The
	 * background is sized down to the top of the now-playing bar, or the whole screen height if
	 * that bar is hidden; e.g. a bar top at 1700 px gives a 1700 px background. The content is
	 * padded by the action bar height so it starts below the bar.
	 */
	private void showCommonTrackBackground() {
		View backgroundLayout = findViewById(R.id.main_library_commontrack_bg_layout);
		View contentLayout = findViewById(R.id.main_library_commontrack_content_layout);
		if (backgroundLayout.getVisibility() == View.GONE) {
			View layoutBottomThemeContainer = findViewById(R.id.nowplaying);
			int nowPlayingBottom = 0;
			if (layoutBottomThemeContainer.getVisibility() == View.VISIBLE)
				nowPlayingBottom = layoutBottomThemeContainer.getTop();
			else
				nowPlayingBottom = screenHeight;
			int actionBarHeight = UiUtil.getActionBarHeight(getSupportActionBar(), this, true);
			
			FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, nowPlayingBottom);
			FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			backgroundLayout.setLayoutParams(backgroundParams);
			contentLayout.setLayoutParams(contentParams);
			contentLayout.setPadding(0, actionBarHeight, 0, 0);
			
			backgroundLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public Fragment createFragment(Bundle args, String fragmentTag) {
		getSupportActionBar().setIcon(ThemeConstants.iconPreviousItem);
		showCommonTrackBackground();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		Fragment fragment = fm.findFragmentByTag("MainLibraryActivity"+fragmentTag);
		
	    if (fragment != null) {
	    	if (fragment instanceof LibraryTrackFragment) {
	    		((LibraryTrackFragment)fragment).updateArguments(args);
	    		handler.postDelayed(new NotifyFragmentRunnable(this), 100);
	    	}
	    } else {
	    	fragment = new LibraryTrackFragment();
		    fragment.setArguments(args);
		    ft.replace(R.id.main_library_commontrack_content_layout, fragment, "MainLibraryActivity"+fragmentTag);
		    ft.addToBackStack("backstack_trackfrag");
		    ft.commit();
	    }
	    
	    return fragment;
	}

	/**
	 * Closes the sliding menu and defers the tab switch to the menu's on-closed listener, so the
	 * page changes only after the menu has finished closing.
	 */
	public void showCategoryOnClosed(int tabPosition) {
		getSlidingMenu().showContent();
    	SlidingMenu menu = getSlidingMenu();
    	menu.setOnClosedListener(new ShowFragmentOnClose(this, tabPosition
    			
    			));
	}
	
	/**
	 * Same deferral as showCategoryOnClosed, but opens a detail fragment with the given arguments
	 * once the menu is closed.
	 */
	public void showFragmentOnClosed(int categoryType, Bundle args) {
		getSlidingMenu().showContent();
    	SlidingMenu menu = getSlidingMenu();
    	menu.setOnClosedListener(new ShowFragmentWithArgsOnClose(this, categoryType, args));
	}
	
	/**
	 * Blurs the album's art into the detail background at screen size.
	 */
	public void loadAlbumArt(long albumId) {
		View backgroundLayout = findViewById(R.id.main_library_commontrack_bg_layout);
		new BackgroundBlurTask(this, backgroundLayout, screenWidth, screenHeight, true).execute(-1L, albumId);
	}
	
	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
			case 1:
				handler.post(new ActivityMessageRunnable(this));
				break;
		}
	}
	
	@Override
	public void setViewVisible(View view, boolean viewVisible) {
		boolean actionBarOverlay = getSherlock().hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		if (actionBarOverlay) {
			int actionBarHeight = UiUtil.getActionBarHeight(getSupportActionBar(), this, viewVisible);
			view.setPadding(0, actionBarHeight, 0, 0);
		}
	}

	@Override
	public void onFragmentShown(String fragmentClazz) {
		if (fragmentClazz.equals("CommonTrackListFragment") || fragmentClazz.equals("ArtistSelectAlbumGridFragment")) {
			configureActionBar(false);
		}
	}

	@Override
	public void setShowing(boolean showing) {
		isResumed = showing;
	}
	
	/**
	 * Scans back stack entries by name; true if any entry is the track-list one that
	 * createFragment adds.
	 */
	public boolean hasTrackListBackStack() {
		boolean hasBackStack = false;
		int backstackCount = getSupportFragmentManager().getBackStackEntryCount();
		for (int i = 0; i < backstackCount; i++) {
		    CharSequence name = getSupportFragmentManager().getBackStackEntryAt(i).getName();
		    if (TextUtils.equals(name, "backstack_trackfrag")) {
		    	hasBackStack = true;
		    	break;
		    }
		}
		
		return hasBackStack;
	}
	
	@TargetApi(16)
	@Override
	public void showFragment(Bundle args, String fragmentTag) {
		View backgroundLayout = findViewById(R.id.main_library_commontrack_bg_layout);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("MainLibraryActivity"+fragmentTag);
		Fragment fragmentArtistAlbumGrid = fm.findFragmentByTag("MainLibraryActivityArtistSelectAlbumGridFragment");
	    if (fragment != null) {
	    	fm.popBackStackImmediate();
	    	if (fragmentArtistAlbumGrid == null) {
	    		getSupportActionBar().setIcon(ThemeConstants.iconSortBySize);
	    		getSupportActionBar().setDisplayShowTitleEnabled(false);
	    		configureActionBar(true);
	    		// setBackground exists from API 16; older releases need setBackgroundDrawable.
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    			backgroundLayout.setBackground(null);
	    		else
	    			backgroundLayout.setBackgroundDrawable(null);
	    		backgroundLayout.setVisibility(View.GONE);
	    	}
	    }
	}

	@TargetApi(16)
	public void popArtistSelectFragment(String fragmentTag) {
		View backgroundLayout = findViewById(R.id.main_library_commontrack_bg_layout);

		getSupportActionBar().setIcon(ThemeConstants.iconSortBySize);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("MainLibraryActivity"+fragmentTag);
		if (fragment != null) {
	    	fm.popBackStackImmediate();
	    	getSupportActionBar().setIcon(ThemeConstants.iconSortBySize);
    		getSupportActionBar().setDisplayShowTitleEnabled(false);
    		configureActionBar(true);
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    			backgroundLayout.setBackground(null);
    		else
    			backgroundLayout.setBackgroundDrawable(null);
    		backgroundLayout.setVisibility(View.GONE);
	    }
	}
	
	/**
	 * Always creates a new grid fragment and adds it under the back stack name
	 * "ArtistSelectAlbumGridFragment", so each call adds another entry.
	 */
	public Fragment openArtistAlbumGrid(Bundle args, String fragmentTag) {
		getSupportActionBar().setIcon(ThemeConstants.iconPreviousItem);
		showCommonTrackBackground();
		View backgroundLayout = findViewById(R.id.main_library_commontrack_bg_layout);
		MusicUtils.applyBackground(this, backgroundLayout);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Fragment fragment = new ArtistSelectAlbumGridFragment();
		fragment.setArguments(args);
	    ft.replace(R.id.main_library_commontrack_content_layout, fragment, "MainLibraryActivity"+fragmentTag);
	    ft.addToBackStack("ArtistSelectAlbumGridFragment");
	    ft.commit();
	    
	    return fragment;
	}

	/**
	 * Refreshes the playlist tab's fragment, not the one on screen, and only if the adapter has it
	 * and it is attached.
	 */
	public void refreshCurrentFragment() {
        CategoryFragment fragment = (CategoryFragment) pagerAdapter.fragments.get(nowPlayingTabIndex);
        if (fragment != null && fragment.isAdded()) {
            fragment.handleMenuItem(null);
        }
    }
	
	@Override
    public void onBackPressed() {
		if (MusicUtils.getBooleanPreference(this, PreferenceKey.LIBRARY_FOLDER_BACKBUTTON_ACTION.getKey(), true)) { 
			Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
			if (fragment instanceof FolderTreeListFragment) {
				if (((FolderTreeListFragment)fragment).navigateUp())
					return;
			}
		}
		
		if (hasTrackListBackStack()) {
			showFragment(null, "CommonTrackListFragment");
		} else if (isArtistSelectAlbumGridShown()) {
			popArtistSelectFragment("ArtistSelectAlbumGridFragment");
		} else
			super.onBackPressed();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Screen size is read before anything else, as the background sizing and blur tasks use
		// it.
		DisplayMetrics metrics = UiUtil.getDisplayMetrics(this);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			wasFragmentOpen = savedInstanceState.getBoolean("isFragmentOpen");
		
		fontTypeface = ThemeConstants.createTypeface(this, "Roboto-Regular.ttf");

		// The theme must be set before setContentView inflates the views.
		setTheme(themeRes);
		setContentView(R.layout.fragment_library_layout);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		showAlbumTab = MusicUtils.getBooleanPreference(this, PreferenceKey.LIBRARY_CATEGORY_EDIT_ALBUM.getKey(), true);
		showArtistTab = MusicUtils.getBooleanPreference(this, PreferenceKey.LIBRARY_CATEGORY_EDIT_ARTIST.getKey(), true);
		showFolderTab = MusicUtils.getBooleanPreference(this, PreferenceKey.LIBRARY_CATEGORY_EDIT_FOLDER.getKey(), true);
		showGenreTab = MusicUtils.getBooleanPreference(this, PreferenceKey.LIBRARY_CATEGORY_EDIT_GENRE.getKey(), true);
		showSongsTab = MusicUtils.getBooleanPreference(this, PreferenceKey.LIBRARY_CATEGORY_EDIT_SONGS.getKey(), true);

		String[] tabTitlesArray = getResources().getStringArray(R.array.navigations);
		
		// One slot per enabled optional tab plus the playlist tab; e.g. with folder and genre off,
		// 4 tabs: album 0, artist 1, playlist 2, songs 3, so nowPlayingTabIndex is 2.
		int tabSize = 0;
		if (showAlbumTab) tabSize ++;
		if (showArtistTab) tabSize ++;
		if (showFolderTab) tabSize ++;
		if (showGenreTab) tabSize ++;
		tabSize ++; // playlist tab is always shown
		if (showSongsTab) tabSize ++;
        
		tabTitles = new String[tabSize];
		tabIcons = new int[tabSize];
		tabKeys = new String[tabSize];
        // Tabs keep a fixed order, and each title comes from a fixed index of the navigations
        // array regardless of which tabs are skipped.
        int i = 0;
        if (showAlbumTab) {
        	tabTitles[i] = tabTitlesArray[0];
        	tabIcons[i] = R.drawable.ic_album;
        	tabKeys[i] = categoryAlbum;
        	i++;
        }
        if (showArtistTab) {
        	tabTitles[i] = tabTitlesArray[1];
        	tabIcons[i] = R.drawable.ic_artist;
        	tabKeys[i] = categoryArtist;
        	i++;
        }
        if (showFolderTab) {
        	tabTitles[i] = tabTitlesArray[2];
        	tabIcons[i] = R.drawable.ic_collections_collection;
        	tabKeys[i] = categoryCollection;
        	i++;
        }
        if (showGenreTab) {
        	tabTitles[i] = tabTitlesArray[3];
        	tabIcons[i] = R.drawable.ic_genre;
        	tabKeys[i] = categoryGenre;
        	i++;
        }
        tabTitles[i] = tabTitlesArray[4];
        tabIcons[i] = R.drawable.ic_playlist;
        tabKeys[i] = categoryPlaylist;
        nowPlayingTabIndex = i;
        i++;
        if (showSongsTab) {
        	tabTitles[i] = tabTitlesArray[5];
        	tabIcons[i] = R.drawable.ic_songs;
        	tabKeys[i] = categorySongs;
        	i++;
        }
        
		serviceBinding = MusicUtils.bindToService(this, this);
		
		// Registered once, as onDestroy unregisters it; the now-playing bar follows the service
		// while another screen is on top too.
		IntentFilter f = new IntentFilter();
		f.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
		f.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
	    f.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");
		registerReceiver(playbackReceiver, f);
		
		rootLayout = findViewById(R.id.main_library_root_layout);
		
		viewPager = (ViewPager)findViewById(R.id.view_pager);

		thumbnailSize = (int)getResources().getDimension(R.dimen.nowplaying_album_thumbnail_size);
		if (pagerAdapter == null) {
			pagerAdapter = new LibraryPagerAdapter(this, getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
		} else
			viewPager.setAdapter(pagerAdapter);
		// Gives the pager the same id on every creation.
		viewPager.setId("VP".hashCode());
		viewPager.setOnPageChangeListener(this);
		
	    SlidingMenu menu = getSlidingMenu();
	    
		menu.setMode(SlidingMenu.LEFT_RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	    menu.setMenu(R.layout.menu_frame);
	    menu.setSecondaryMenu(R.layout.menu_frame_two);
	    menu.setSecondaryShadowDrawable(R.drawable.shadowright);
	    menu.setSlidingEnabled(true);
	    
	    // A fresh start adds the two menu fragments and starts the media scan; after a restore the
	    // fragment manager has already re-added them, so they are only looked up again.
	    if (savedInstanceState == null) {
	        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
	        
	        Bundle args = new Bundle();
			args.putInt("categoryType", 6);
			args.putString("playlist", "nowplaying");
	        
	        sideMenuFragment = new LibraryTrackFragment();
	        sideMenuFragment.setArguments(args);
	        
	        t.replace(R.id.menu_frame_two, sideMenuFragment);
	        menuFragment = new LibraryMenuFragment();
	        t.replace(R.id.menu_frame, menuFragment);
	        t.commit();
	        
	        // The library tables are built on the first launch and rescanned on later starts.
	        if (MusicUtils.getBooleanPreference(this, "firstLaunch", true)) {
	        	mediaScanCallback = new ScanReloadCallback(this);
	        	MediaScanService.setProgressListener(mediaScanCallback);
	        }
	        // The firstLaunch preference picks which scan action the service receives.
	        startService(new Intent(this, MediaScanService.class).setAction(MusicUtils.getBooleanPreference(this, "firstLaunch", true)
	        		? "com.mimevex.wiizmmusicplayer.mediaScanReceiver.firstLaunched" : "com.mimevex.wiizmmusicplayer.mediaScanReceiver.startMusicPlayer"));
	    } else {
	    	sideMenuFragment = (LibraryTrackFragment)this.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
	    	menuFragment = this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
	    }
		
	    retainedFragments = (SparseArrayCompat)getLastCustomNonConfigurationInstance();
	    if (retainedFragments == null) {
	    	retainedFragments = new SparseArrayCompat();
	    }
	    
        // Needs viewPager and the tab arrays, so it must run after both are set up.
        setupActionBarTabs();
	    
        // Registering and opening the context menu on the pager makes onCreateContextMenu run,
        // which builds the shared context menu helper.
        registerForContextMenu(viewPager);
        openContextMenu(viewPager);
        
        // A stored time of 0 (the default) or any past time shows the banner; posting to the root
        // layout runs it after the views are laid out.
        long buyingTimeStamp = MusicUtils.getLong(this, "buyPlayer", 0L);
		if (buyingTimeStamp <= System.currentTimeMillis()) {
    		View buyPlayerLayout = getLayoutInflater().inflate(R.layout.buy_wizzumplayer_layout, null);
    		int layoutLength = UiUtil.dpToPx(this, 300);
    		int buttonMargin = UiUtil.dpToPx(this, 280);
    		rootLayout.post(new ShowBuyBannerRunnable(this, buyPlayerLayout, layoutLength, buttonMargin));
    	}
    }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.context, menu);
		
		if (contextMenuHelper == null) { 
			contextMenuHelper = new ContextMenuDialog(this, menu);
			unregisterForContextMenu(viewPager);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		MusicUtils.unbindFromService(serviceBinding);
		unregisterReceiver(playbackReceiver);
		if (contextMenuHelper != null) {
			contextMenuHelper.dismiss();
			contextMenuHelper = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean sup = super.onKeyDown(keyCode, event);
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				event.isLongPress();
				break;
		}
		
		return sup;
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if (viewPager!=null) {
			viewPager.setCurrentItem(itemPosition);
		}
		
		return true;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean returnType = false;
		int currentItem;
		switch (item.getItemId()) {
			// Home first closes an open detail screen in the same order as back; only with none
			// open does it toggle the sliding menu and tell the menu fragment.
			case android.R.id.home:
				if (hasTrackListBackStack()) {
					showFragment(null, "CommonTrackListFragment");
				} else if (isArtistSelectAlbumGridShown()) {
					popArtistSelectFragment("ArtistSelectAlbumGridFragment");
				} else {
					this.toggle();
					
					if (menuFragment != null) {
						((LibraryNavigator)menuFragment).onMenuToggled();
					}
				}
				
				returnType = true;
				break;
				
			case R.id.main_icon:
				showSecondaryMenu();
				returnType = true;
				break;
				
			// Switches only the page currently on screen between list and grid.
			case R.id.menu_view_type_list_or_grid:
				currentItem = viewPager.getCurrentItem();
				pagerAdapter.toggleListOrGrid(currentItem);
				returnType = true;
				break;

			case R.id.menu_view_type_list_or_tree:
				pagerAdapter.toggleListOrTree();
				returnType = true;
				break;
			case R.id.menu_shuffle_all:
				try {
					// Queries only music entries, returning just their ids ordered by title key;
					// query errors are logged and the item still counts as handled.
					Cursor cursor = MusicUtils.query(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
						/* 0 */
						BaseColumns._ID
					}, MediaStore.Audio.AudioColumns.IS_MUSIC + "=1", null, MediaStore.Audio.AudioColumns.TITLE_KEY);
					if (cursor != null) {
						MusicUtils.shuffleAll(this, cursor);
						cursor.close();
					}
				} catch (Exception ex) {
					Log.e("MainLibraryActivity", "menu_shuffle_all cursor error : " + ex.getMessage());
				}
				returnType = true;
				break;
				
			case R.id.menu_equalizer:
				// Same API 9 threshold as onPrepareOptionsMenu, which hides this item below
				// Gingerbread.
				if (Build.VERSION.SDK_INT > 8) {
					Intent i = new Intent(this, PlayerEqualizerActivity.class);
					i.setAction(Intent.ACTION_PICK);
					this.startActivity(i);
				}
				returnType = true;
				break;

			case R.id.menu_sleep_timer:
				SleepTimerDialog dialog = new SleepTimerDialog(this);
				dialog.show();
				returnType = true;
				break;
				
			case R.id.menu_wakeup_timer:
				WakeupTimerDialog wakeupDialog = new WakeupTimerDialog(this);
				wakeupDialog.show();
				returnType = true;
				break;
				
			case R.id.menu_settings:
				Intent i = new Intent(this, MainPreferenceActivity.class);
				i.setAction(Intent.ACTION_PICK);
				this.startActivity(i);
				
				returnType = true;
				break;
				
			default: {
				returnType = super.onOptionsItemSelected(item);
			}
		}

    	return returnType;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	@Override
	public void onPageSelected(int position) {
		Log.i("MainLibraryActivity", "position : " + position + ", mActionView.getNavigationMode(): " + getSupportActionBar().getNavigationMode());
		setSlidingTouchMode(position);
		
		try {
			getSupportActionBar().setSelectedNavigationItem(position);
		} catch (IllegalStateException ise) {
			Spinner tabSpinner = findTabSpinner();
			if (tabSpinner != null) {
				tabSpinner.setSelection(position);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		MusicUtils.saveString(this, "firstLoadCategory", tabKeys[viewPager.getCurrentItem()]);
		
		isResumed = false;
		lastTrackId = -2;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.main_icon).setVisible(true);
		menu.findItem(R.id.menu_shuffle_all).setVisible(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			menu.findItem(R.id.menu_equalizer).setVisible(true);
		else
			menu.findItem(R.id.menu_equalizer).setVisible(false);
		menu.findItem(R.id.menu_sleep_timer).setVisible(true);
		menu.findItem(R.id.menu_wakeup_timer).setVisible(true);
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		isResumed = true;
		
		MusicUtils.onActivityResumed(this);
		handleIntentExtras(getIntent().getExtras());
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return retainedFragments;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate as wasFragmentOpen, so the detail background is redrawn after
		// recreation.
		outState.putBoolean("isFragmentOpen", hasTrackListBackStack() || isArtistSelectAlbumGridShown());
	}
	
	@Override
	public boolean onSearchRequested() {
		Intent searchIntent = new Intent(getApplicationContext(), QuerySearchActivity.class);
		startActivity(searchIntent);
		return false;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		try {
			if (MusicUtils.playbackService != null) {
				new CurrentTrackLoader(this).execute(MusicUtils.playbackService.getAudioId());
				handler.post(new RefreshRunnable(this));
				
				if (lastTrackId == -2 || lastTrackId != MusicUtils.playbackService.getAudioId()) {
					lastTrackId = MusicUtils.playbackService.getAudioId();
					new BackgroundBlurTask(this, rootLayout, screenWidth , screenHeight, true).execute(-1L, MusicUtils.playbackService.getAlbumId());
				}
			}
		} catch (RemoteException ex) {}

		if(sideMenuFragment!=null)
			sideMenuFragment.updateArguments(createNowPlayingArgs());
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		finish();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (viewPager!=null) {
			viewPager.setCurrentItem(tab.getPosition());
		}
	}
	
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (wasFragmentOpen)
			showCommonTrackBackground();
	}
	
	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(LayoutInflater.from(this).inflate(layoutResId, null));
	}
}
