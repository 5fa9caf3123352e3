/*
 * Browses the music library as a folder tree. The list shows one level of folders and songs loaded
 * by FolderTreeLoader, and a row of breadcrumb buttons above it tracks the path from the root.
 * Opening a folder writes its depth, name and path into the loader's static fields, pushes a
 * matching entry onto the static folderStack and adds a button, then restarts loader 2. Going back
 * truncates the buttons and the stack together before reloading. The stack is saved to preferences
 * in onPause and rebuilt in onStart, and context-menu actions play, queue, shuffle, add to a
 * playlist or delete the selected row.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewGroupCompat;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.mimevex.wiizmmusicplayer.HandlerAttachable;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MusicApplication;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PlaylistCreatedCallback;
import com.mimevex.wiizmmusicplayer.PreferenceKey;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.ThemeConstants;
import com.mimevex.wiizmmusicplayer.menu.MenuActionListener;
import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;
import com.mimevex.wiizmmusicplayer.util.UiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FolderTreeListFragment extends BaseListFragment
	implements LoaderCallbacks, MenuActionListener, PlaylistCreatedCallback, HandlerAttachable {

	/**
	 * Breadcrumb row: child 0 is the root button from onCreateView, and each later child k stands
	 * for folderStack entry k-1.
	 */
	private LinearLayout folderContainer;
	
	/**
	 * Action-bar title. Null means the root level is shown, and updateTitle then switches to list
	 * or tab navigation.
	 */
	private String folderTitle;
	/**
	 * Kept across view recreation: onActivityCreated builds it only when it is null and otherwise
	 * reattaches it to the new activity.
	 */
	FolderTreeAdapter adapter;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageOptions;
	
	
	/**
	 * The adapter row that the context-menu actions in onItemClicked work on.
	 */
	int selectedPosition;
	
	ContextMenuDialog contextMenuDialog;
	
	/**
	 * Static, so it outlives the fragment and is shared with FolderTreeLoader, which reads an
	 * entry's name (key 1) and path (key 2) to fill the up row. Each entry is a SparseArray of
	 * depth, name and path.
	 */
	static List folderStack;
	
	private String rootPath;
	
	/**
	 * Set to the loader's folder path when a song row is played; the folder delete action passes
	 * it on.
	 */
	String currentPath;
	
	String selectedSongName;
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void addFolderButton(String folderDepth, String folderName, String folderPath) {
		
		// Zero width with weight 1 makes every button in the row share the width equally.
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		layoutParams.leftMargin = 2;
		layoutParams.rightMargin = 2;
		
		
		Button folderButton = new Button(getActivity());
		folderButton.setLayoutParams(layoutParams);
		folderButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		
		Typeface typeFace = ThemeConstants.createTypeface(getSherlockActivity(),
				"Roboto-Regular.ttf");
		folderButton.setTypeface(typeFace);
		
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			folderButton.setBackground(this.getResources().getDrawable(
					R.drawable.bg_foldertree_button));
		} else {
			folderButton.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bg_foldertree_button));
		}
		
		folderButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		folderButton.setText(folderName);
		
		// Marquee scrolling only runs while the view is selected, so setSelected(true) keeps long
		// names scrolling.
		folderButton.setSingleLine(true);
		folderButton.setEllipsize(TruncateAt.MARQUEE);
		folderButton.setSelected(true);
		
		
		// Read before addView, so it is the index the new button gets; its listener later
		// truncates back to exactly this button.
		int folderContainerChildCount = folderContainer.getChildCount();
		
		folderButton.setOnClickListener(
				new FolderButtonClickListener(this, folderContainerChildCount, folderDepth, folderName, folderPath));
		folderContainer.addView(folderButton);
	}
	
	/**
	 * Points the static loader fields at a folder and restarts loader 2, which builds a new
	 * FolderTreeLoader that reads them in loadFolders. Callers adjust folderStack and the buttons
	 * themselves.
	 */
	final void openFolder(String folderDepth, String folderName, String folderPath) {
		
		FolderTreeLoader.folderDepth = folderDepth;
		FolderTreeLoader.folderName = folderName;
		FolderTreeLoader.folderPath = folderPath;
		
		getLoaderManager().restartLoader(2, getArguments(), FolderTreeListFragment.this);
	}
	
	private ActionBar getActionBarCompat() {
	    return getSherlockActivity().getSupportActionBar();
	}
	
	
	/**
	 * Below the root, shows the folder name as the title. At the root, hides the title and uses
	 * list navigation in landscape or tabs in portrait.
	 */
	private void updateTitle() {
		if (folderTitle != null) {
			getActionBarCompat().setDisplayShowTitleEnabled(true);
			getActionBarCompat().setTitle(folderTitle);
		} else {
			getActionBarCompat().setIcon(ThemeConstants.iconSortBySize);
			getActionBarCompat().setDisplayShowTitleEnabled(false);
			if (UiUtil.isLandscape(getActivity()) == true) {
				getActionBarCompat().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				getActionBarCompat().setTitle(null);
			} else {
				getActionBarCompat().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				getActionBarCompat().setTitle(R.string.goto_start);
			}
		}
	}
	
	
	/**
	 * Keeps the buttons up to child index and the first index stack entries, dropping everything
	 * deeper. Example: buttons root, A, B, C, stack A, B, C and index 1: index becomes 2,
	 * childCount 3, and removeViews(2, 2) leaves root, A; the loop then removes entry 1 twice,
	 * leaving A.
	 */
	@SuppressWarnings({ "unchecked" })
	public void truncateFolderStack(int index) {
		// FolderContainer에 들어있는 버튼들을 삭제한다.
		
		index++;
		
		int childCount = folderContainer.getChildCount() - 1;
				
		// Here index is one past the kept button. When it is the last child only that view goes;
		// when it is past the last child nothing is removed.
		if (index == childCount) {
			folderContainer.removeViewAt(index);
			
		} else if (index <= childCount) {
			folderContainer.removeViews(index,(childCount - index + 1));
		}
		
		// folderStack 에서 스택으로 들어가있는것 빼낸다.
		int stackSize = folderStack.size();
		
		// Each pass removes at the same slot, index - 1, so stackSize - index + 1 entries from
		// that slot onward are dropped, and none when the stack is already that short.
		for (int i = index - 1; i < stackSize; i++) {
			folderStack.remove(index - 1);
		}
	}
	
	
	/**
	 * Rescans the media library between messages 17 and 18 to the handler, then restarts the
	 * loader for the current level.
	 */
	@Override
	public void attachHandler(Handler handler) {
		handler.sendEmptyMessage(17);
		
		MediaScanService.rescanMediaLibrary(getActivity());
		
		handler.sendEmptyMessage(18);
		
		FolderTreeListFragment.this.getLoaderManager().restartLoader
			(2, getArguments(), FolderTreeListFragment.this);
	}

	/**
	 * Called from onLoadFinished. When only the root button is present the root level is shown, so
	 * the title is cleared; otherwise the loader's static folderName names the current folder.
	 */
	public void showLoadedFolders(Loader loader, List folders) {
		adapter.setItems(folders);
		
		int folderContainerChildCount = folderContainer.getChildCount();
		
		if (folderContainerChildCount == 1) {
			folderTitle = null;
		} else {
			folderTitle = FolderTreeLoader.folderName;
		}
		
		// 타이틀 업데이트 
		updateTitle();
		
		// The list animates in only when the fragment is resumed; before that it appears without
		// animation.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}
	
	/**
	 * Every action handled in onItemClicked is made visible, for song and folder rows alike.
	 */
	@Override
	public void onMenuPrepared(Menu menu) {
		
		menu.findItem(R.id.contextmenu_play_selection).setVisible(true);
		menu.findItem(R.id.contextmenu_queue).setVisible(true);
		menu.findItem(R.id.contextmenu_shuffle).setVisible(true);
		menu.findItem(R.id.menu_add_playlist).setVisible(true);
		menu.findItem(R.id.menu_delete_item).setVisible(true);
	}
	
	
	/**
	 * After a playlist is made, refreshes the current fragment, then runs the same menu item again
	 * through onItemClicked.
	 */
	@Override
	public void onPlaylistCreated(MenuItem selectedMenuItem) {

		((MainLibraryActivity) getActivity()).refreshCurrentFragment();
		
		onItemClicked(selectedMenuItem);
	}

	/**
	 * Goes up one level by clicking the second-to-last breadcrumb, whose listener truncates and
	 * reloads; its click sound is turned off. Example: root, A, B clicks A. Returns false at the
	 * root, where only one button exists.
	 */
	public boolean navigateUp() {

		boolean result = false;

		int childCount = folderContainer.getChildCount();
		Button upButton = null;
		
		if (childCount > 1) {
			upButton = (Button) folderContainer.getChildAt(childCount - 2);
			upButton.setSoundEffectsEnabled(false);
			upButton.performClick();
			
			result = true;
		}

		return result;
	}
	
	/**
	 * Song rows (type 1) act on track ids from the adapter's playback arguments; folder rows
	 * collect ids from the database.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onItemClicked(MenuItem selectedMenuItem) {
		switch (selectedMenuItem.getItemId()) {
		case R.id.contextmenu_play_selection:
			{
				FolderInfoParcelable info = (FolderInfoParcelable) adapter.getItem(selectedPosition);
				// 음악일때
				if (info.getType() == 1) {
					
					HashMap playbackStateArgs = adapter.getPlaybackArguments();
					
					int startPosition = (Integer) playbackStateArgs.get("startPosition");
					
					long[] musicIds = (long[]) playbackStateArgs.get("musicIds");
					
					// The song's index in the playback id list. Example: startPosition 2 and
					// selectedPosition 5 give 5 - 2 - 1 = 2.
					int currentMusicPosition = selectedPosition - startPosition - 1;
					
					Log.i("FolderTreeListFragment", "currentMusicPosition < " + currentMusicPosition + ":>");
					MusicUtils.playAll(getActivity(), musicIds, currentMusicPosition, false, true);
					
					playbackStateArgs.clear();
					
				} else {
					long[] musicIds = null;
					
					// With the preference at its default "0" getSubfolderIds is used; any other
					// value uses getFolderSongIdsWithSubfolders. The depth is passed as a string.
					if (MusicUtils.getPreference(getActivity(),
							PreferenceKey.LIBRARY_FOLDER_PLAYING_ACTION.getKey(),
							"0").equals("0")) {
						musicIds = 
								((MusicApplication) getActivity().getApplicationContext()).getDatabase()
								.getSubfolderIds(String.valueOf(info.getDepth()), info.getFullPath());

					} else {
						musicIds = 
								((MusicApplication) getActivity().getApplicationContext()).getDatabase()
								.getFolderSongIdsWithSubfolders(String.valueOf(info.getDepth()), info.getFullPath());
					}
					
					MusicUtils.playAll(getActivity(), musicIds, 0, true);
				}
				
				contextMenuDialog.dismiss();
			}
			break;
			
			case R.id.contextmenu_queue:
			{
				FolderInfoParcelable info = (FolderInfoParcelable) adapter.getItem(selectedPosition);
				// 음악일때
				if (info.getType() == 1) {
					// A single song is queued by its id, which the loader stores in the timestamp
					// field from the _id column.
					long[] musicIds = new long[1];
					musicIds[0] = info.getTimestamp();
					MusicUtils.addToQueue(getActivity(), musicIds);
				} else {
					long[] musicIds = null;
					
					if (MusicUtils.getPreference(getActivity(),
							PreferenceKey.LIBRARY_FOLDER_PLAYING_ACTION.getKey(),
							"0").equals("0")) {
						musicIds = 
								((MusicApplication) getActivity().getApplicationContext()).getDatabase()
								.getSubfolderIds(String.valueOf(info.getDepth()), info.getFullPath());

					} else {
						musicIds = 
								((MusicApplication) getActivity().getApplicationContext()).getDatabase()
								.getFolderSongIdsWithSubfolders(String.valueOf(info.getDepth()), info.getFullPath());
					}
					
					MusicUtils.addToQueue(getActivity(), musicIds);
				}
				
				contextMenuDialog.dismiss();
			}
			break;
			
			case R.id.contextmenu_shuffle:
			{
				FolderInfoParcelable info = (FolderInfoParcelable) adapter.getItem(selectedPosition);
				// 음악일때
				if (info.getType() == 1) {
					HashMap playbackStateArgs = adapter.getPlaybackArguments();
					
					long[] musicIds = (long[]) playbackStateArgs.get("musicIds");
					
					// Shuffle hands over the whole song list of the current level, not only the
					// selected song.
					MusicUtils.playAll(getActivity(), musicIds, -1, true, true);
					
					playbackStateArgs.clear();
					
				} else {
					long[] musicIds = null;
					
					if (MusicUtils.getPreference(getActivity(),
							PreferenceKey.LIBRARY_FOLDER_PLAYING_ACTION.getKey(),
							"0").equals("0")) {
						musicIds = 
								((MusicApplication) getActivity().getApplicationContext()).getDatabase()
								.getSubfolderIds(String.valueOf(info.getDepth()), info.getFullPath());

					} else {
						musicIds = 
								((MusicApplication) getActivity().getApplicationContext()).getDatabase()
								.getFolderSongIdsWithSubfolders(String.valueOf(info.getDepth()), info.getFullPath());
					}
					
					MusicUtils.playAll(getActivity(), musicIds, -1, true, true);
				}
				
				contextMenuDialog.dismiss();
			}
			break;
			
			case R.id.menu_add_playlist :
			{
				FolderInfoParcelable info = (FolderInfoParcelable) adapter.getItem(selectedPosition);
				
				long[] musicIds = null;
				
				// 음악일때
				if (info.getType() == 1) {
					musicIds = new long[1];
					musicIds[0] = info.getTimestamp();
				} else {
					
					if (MusicUtils.getPreference(getActivity(),
							PreferenceKey.LIBRARY_FOLDER_PLAYING_ACTION.getKey(),
							"0").equals("0")) {
						musicIds = 
								((MusicApplication) getActivity().getApplicationContext()).getDatabase()
								.getSubfolderIds(String.valueOf(info.getDepth()), info.getFullPath());

					} else {
						musicIds = 
								((MusicApplication) getActivity().getApplicationContext()).getDatabase()
								.getFolderSongIdsWithSubfolders(String.valueOf(info.getDepth()), info.getFullPath());
					}
				}
				
				// Passes this fragment as the PlaylistCreatedCallback, whose onPlaylistCreated
				// reruns this menu item.
				MusicUtils.addToPlaylist(getActivity(), this.getView(), contextMenuDialog, this,
						selectedMenuItem, 7, musicIds);
			}
			break;
			
			case R.id.menu_delete_item : 
			{
				
				FolderInfoParcelable info = (FolderInfoParcelable) adapter.getItem(selectedPosition);
				
				long[] musicIds = null;

				// 음악일경우
				if (info.getType() == 1) {
					
					HashMap folderData = adapter.getPlaybackArguments();
					
					int startPosition = (Integer) folderData.get("startPosition");
					
					musicIds = (long[]) folderData.get("musicIds");
					
					int currentMusicPosition = selectedPosition - startPosition - 1;
					
					// The song's id is picked from the playback list with the same index
					// arithmetic as play selection.
					MusicUtils.deleteItems(getActivity(), this.getView(), contextMenuDialog, this,
							selectedMenuItem, 1,
							musicIds[currentMusicPosition], selectedSongName);
					
					folderData.clear();
					
				// 디렉토리일경우	
				} else if (info.getType() == 0) {
					
					// Folder rows pass currentPath for both values; up rows (type 2) match no
					// branch and nothing happens.
					MusicUtils.deleteItems(getActivity(), this.getView(), contextMenuDialog, this,
							selectedMenuItem, 5, currentPath, currentPath);
					
				}
			}
			break;
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		getListView().setPadding(0, 0, 0, 0);

		setEmptyText(getResources().getString(R.string.no_data));
		
		this.setHasOptionsMenu(true);

		if (adapter == null) {
			adapter =
				new FolderTreeAdapter(FolderTreeListFragment.this, this.getActivity().getApplicationContext(),
						this.getActivity(), this);
		} else {
			adapter.attachFragment(this.getActivity(), this);
		}
		
		setListAdapter(adapter);

		// Keeps the list hidden behind the progress view until showLoadedFolders shows it.
		setListShown(false);
		
		/* Initialize the loader. */
		LoaderManager fragmentManager = getLoaderManager();
		// A loader that was reset is restarted to get a fresh one; otherwise initLoader reuses a
		// live loader with its last result, or creates one.
		Loader loader = fragmentManager.getLoader(2);
		if (loader != null && loader.isReset()) {
			fragmentManager.restartLoader(2, getArguments(), FolderTreeListFragment.this);

		} else {
			fragmentManager.initLoader(2, getArguments(), FolderTreeListFragment.this);
		}
		
		contextMenuDialog = MainLibraryActivity.getContextMenuHelper();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Thumbnails show the default drawable while loading, for empty URIs and on failure. They
		// are cached in memory and on disk, and decoded with power-of-two downsampling in RGB_565
		// to use less memory.
		imageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_default_songs_thumbnail)
			.showImageForEmptyUri(R.drawable.ic_default_songs_thumbnail)
			.showImageOnFail(R.drawable.ic_default_songs_thumbnail)
			.resetViewBeforeLoading(true)
			.delayBeforeLoading(100)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new SimpleBitmapDisplayer())
			.handler(new Handler())
			.build();
	}
	
	/**
	 * Called each time loader 2 is restarted, so each restart gets a new FolderTreeLoader; its
	 * constructor turns a null folderDepth into "0", the root.
	 */
	@Override
	public Loader onCreateLoader(int id, Bundle args) {

		return new FolderTreeLoader(FolderTreeListFragment.this.getActivity(),
				rootPath);
	}
	
	
	/**
	 * Offers a switch to the plain list view; nothing changes if the menu has no such item.
	 */
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {
		
		com.actionbarsherlock.view.MenuItem menuViewMode = menu.findItem(R.id.menu_view_type_list_or_tree);

		if (menuViewMode != null) {
			menuViewMode.setVisible(true);
			menuViewMode.setTitle(getResources().getString(R.string.menu_view_type_list));
			menuViewMode.setIcon(R.drawable.ic_collections_view_as_list);
		}
		
	}
	
	/**
	 * Swaps the base ListView for a layout holding the breadcrumb row, placed at the same index
	 * with the same layout params. It seeds the row with a root button labelled with the external
	 * storage path.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);

		ListView lv = (ListView) view.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) lv.getParent();

		// Remove ListView and add CustomView in its place.
		int lvIndex = parent.indexOfChild(lv);
		parent.removeViewAt(lvIndex);

		View folderTreeLayout = inflater.inflate(R.layout.listfragment_foldertree_layout,
				container, false);

		folderContainer = (LinearLayout) folderTreeLayout.findViewById(R.id.stack_folder_container);
		
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		
		Button upButtonOnStack = new Button(this.getActivity());
		upButtonOnStack.setLayoutParams(layoutParams);
		
		String sdcardName = Environment.getExternalStorageDirectory().getAbsolutePath();
		upButtonOnStack.setText(sdcardName);
		upButtonOnStack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		
		Typeface typeFace = ThemeConstants.createTypeface(getSherlockActivity(),
				"Roboto-Regular.ttf");
		upButtonOnStack.setTypeface(typeFace);
		
		upButtonOnStack.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.bg_foldertree_button));
		
		upButtonOnStack.setSingleLine(true);
		upButtonOnStack.setEllipsize(TruncateAt.MARQUEE);
		upButtonOnStack.setSelected(true);
		
		int folderContainerChildCount = folderContainer.getChildCount();
		
		// The listener gets the root button's own index, so a click truncates everything after it.
		upButtonOnStack.setOnClickListener(new FolderUpClickListener(FolderTreeListFragment.this, folderContainerChildCount));
		
		folderContainer.addView(upButtonOnStack);
		
		// With splitting off, a multi-touch goes to one button only, so two breadcrumbs cannot be
		// tapped at once.
		ViewGroupCompat.setMotionEventSplittingEnabled(folderContainer, false);
		
		parent.addView(folderTreeLayout, lvIndex,
				lv.getLayoutParams());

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


	@Override
	public void onDetach() {
		super.onDetach();
	}


	/**
	 * Type 0 opens a folder one level down, type 1 plays a song, and any other type is the up row.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		FolderInfoParcelable folderInfo = (FolderInfoParcelable) adapter.getItem(position);
		
		int depth = folderInfo.getDepth();
		
		String folderName = folderInfo.getName();
		
		String folderPath = folderInfo.getFullPath();
		
		int fileType = folderInfo.getType();

		if (fileType == 0) {

			// A folder row at depth d opens depth d + 1; for example, depth 1 opens "2".
			FolderTreeLoader.folderDepth = String.valueOf(depth + 1);
			FolderTreeLoader.folderName = folderName;
			FolderTreeLoader.folderPath = folderPath;

			// The button and the stack entry are added together, keeping button k paired with
			// entry k-1.
			addFolderButton(FolderTreeLoader.folderDepth, FolderTreeLoader.folderName, FolderTreeLoader.folderPath);

			SparseArray<String> stackEntry = new SparseArray<String>(3);

			// The key order 0 depth, 1 name, 2 path is the one onPause saves and FolderTreeLoader
			// reads.
			stackEntry.put(0, FolderTreeLoader.folderDepth);
			stackEntry.put(1, FolderTreeLoader.folderName);
			stackEntry.put(2, FolderTreeLoader.folderPath);
			folderStack.add(stackEntry);

			getLoaderManager().restartLoader(2, getArguments(), FolderTreeListFragment.this);

		} else if (fileType == 1) {
			
			currentPath = FolderTreeLoader.folderPath;

			HashMap playbackStateArgs = adapter.getPlaybackArguments();
			
			int startPosition = (Integer) playbackStateArgs.get("startPosition");
			
			long[] musicIds = (long[]) playbackStateArgs.get("musicIds");
			
			// Same index arithmetic as the play-selection menu action.
			int currentMusicPosition = position - startPosition - 1;
			
			MusicUtils.playAll(getActivity(), musicIds, currentMusicPosition, false, true);
			
			playbackStateArgs.clear();
			
		} else {

			// With two or more levels, the up entry carries the parent's depth, name and path. From
			// the first level all fields are nulled, so the new loader falls back to depth "0", the
			// root.
			if (folderStack.size() > 1) {
				FolderTreeLoader.folderDepth = String.valueOf(depth);
				FolderTreeLoader.folderName = folderInfo.getBackStackName();
				FolderTreeLoader.folderPath = folderInfo.getFullPath();

			} else {
				FolderTreeLoader.folderDepth = null;
				FolderTreeLoader.folderName = null;
				FolderTreeLoader.folderPath = null;
			}

			getLoaderManager().restartLoader(2, getArguments(), FolderTreeListFragment.this);

			// childCount - 2 is the parent's button, so this drops the last button and stack
			// entry. Example: root, A, B gives index 1 and leaves root, A with stack A.
			truncateFolderStack(folderContainer.getChildCount() - 2);
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showLoadedFolders(loader, (List)data);
	}


	@Override
	public void onLoaderReset(Loader loader) {
		// Empties the adapter so it holds no rows from the discarded loader.
		adapter.clear();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// 스택이 초기화 되있을때
		if (folderStack != null) {
			// Saves the count as maxFolderDepth and each entry under indexed keys. Example: stack
			// A, B saves 2 with keys _0 and _1. Keys above the count are left in place, but
			// onStart reads only up to it.
			MusicUtils.putIntPreference(getActivity(), "maxFolderDepth", folderStack.size());
			
			@SuppressWarnings("unchecked")
			Iterator<SparseArray> iterator = folderStack.iterator();
			
			int count = 0;
			
			while (iterator.hasNext()) {
				SparseArray<String> stackEntry = ((SparseArray<String>) iterator.next());
				
				MusicUtils.saveString(getActivity(), "lastFolderDepth_" + count, stackEntry.get(0));
				MusicUtils.saveString(getActivity(), "lastFolderName_" + count, stackEntry.get(1));
				MusicUtils.saveString(getActivity(), "lastFolderFullPath_" + count, stackEntry.get(2));
				
				count++;
			}
		}
		
		// Drops cached thumbnails from memory while paused; the disk cache stays.
		if (imageLoader != null)
			imageLoader.clearMemoryCache(); 
	}


	@Override
	public void onResume() {
		super.onResume();

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onStart() {
		super.onStart();
		
		if (folderStack == null) {
			folderStack = new ArrayList();
		}
		// Rebuilds the stack and buttons from what onPause saved.
		folderStack.clear();
		
		
		// Removes every button except the root at child 0, so this depends on onCreateView having
		// added it.
		folderContainer.removeViews(1, folderContainer.getChildCount() - 1);
		
		int maxDepth = MusicUtils.getIntPreference(getActivity(), "maxFolderDepth", 0);
		
		String folderDepth = null, folderName = null, fullPath = null;

		if (maxDepth > 0) {
			// Each pass adds an entry and its button, so restored entry k gets button position k +
			// 1.
			for (int stackCount=0; stackCount < maxDepth; stackCount++) {
			
				SparseArray<String> stackEntry = new SparseArray<String>(3);
				
				String folderDepthKey = "lastFolderDepth_" + stackCount;
				folderDepth = MusicUtils.getPreference(getActivity(), folderDepthKey, null);
				stackEntry.put(0, folderDepth);
				
				String folderNameKey = "lastFolderName_" + stackCount;
				folderName = MusicUtils.getPreference(getActivity(), folderNameKey, null);
				stackEntry.put(1, folderName);
				
				String fullPathKey = "lastFolderFullPath_" + stackCount;
				fullPath = MusicUtils.getPreference(getActivity(), fullPathKey, null);
				stackEntry.put(2, fullPath);
				
				folderStack.add(stackEntry);
				
				addFolderButton(folderDepth, folderName, fullPath);
				
				// This test holds on every pass, so the loader is restarted once per entry and the
				// static fields end at the deepest entry.
				if (stackCount <= (maxDepth - 1)) {
					FolderTreeLoader.folderDepth = folderDepth;
					FolderTreeLoader.folderName = folderName;
					FolderTreeLoader.folderPath = fullPath;
					
					FolderTreeListFragment.this.getLoaderManager().restartLoader
						(2, getArguments(), FolderTreeListFragment.this);
				}
			}
		}
	}
	

	@Override
	public void onStop() {
		super.onStop();
	}
}
