/*
 * Shows media-store albums in a grid fed by CursorLoader 0, sorted by album name, and runs the
 * album context-menu actions. onActivityCreated builds the adapter once, attaches it and starts
 * the loader. onLoadFinished binds column indices and then swaps the cursor in. The menu actions
 * read selectedAlbumId, albumName, artistName and the two unknown flags, so those must be set
 * before the menu is used. Subclasses narrow the album set by overriding albumsUri, which every
 * loader start reads.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Albums;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.view.MenuInflater;
import com.mimevex.wiizmmusicplayer.HandlerAttachable;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PlaylistCreatedCallback;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.menu.MenuActionListener;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;
import com.mimevex.wiizmmusicplayer.util.UiUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Grid of albums (loader 0), the twin of AlbumListFragment. A cell opens the album's track list; its
 * context icon sets selectedAlbumId, albumName and artistName for the menu actions.
 */
public class AlbumGridFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks, MenuActionListener,
		PlaylistCreatedCallback, HandlerAttachable {

	private AlbumGridAdapter adapter;
	private GridView gridView;
	/**
	 * Shared singleton loader; each cell's art is displayed through it with imageOptions.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageOptions;
	/**
	 * Set in onCreateView from the orientation, so it matches the current column count.
	 */
	int itemHeight;
	String selectedAlbumId, albumName, artistName;
	/**
	 * When true, searchMedia leaves that name out of both the query text and the extras.
	 */
	boolean artistUnknown, albumUnknown;
	ContextMenuDialog menuDialog;

	/**
	 * The albums this grid lists: all of them here.
	 */
	Uri albumsUri() {
		// Read by onCreateLoader on every start or restart; ArtistSelectAlbumGridFragment returns
		// one artist's albums instead.
		return Albums.EXTERNAL_CONTENT_URI;
	}

	void searchMedia() {
		// Album Foo with artist Bar gives "Foo Bar". Artist Bar alone gives " Bar" with a leading
		// space. With both unknown the query stays empty.
		String query = "";
		Intent intent = new Intent(MediaStore.INTENT_ACTION_MEDIA_SEARCH);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!albumUnknown) {
			query = albumName;
			intent.putExtra(MediaStore.EXTRA_MEDIA_ALBUM, albumName);
		}
		if (!artistUnknown) {
			query = query + " " + artistName;
			intent.putExtra(MediaStore.EXTRA_MEDIA_ARTIST, artistName);
		}
		intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, Albums.ENTRY_CONTENT_TYPE);
		intent.putExtra(SearchManager.QUERY, query);
		// The chooser title is R.string.mediasearch formatted with the same query text.
		startActivity(Intent.createChooser(intent, getString(R.string.mediasearch, query)));
	}

	@Override
	public void attachHandler(Handler handler) {
		// Sends 17 before the rescan call and 18 after it on the caller's handler, then restarts
		// loader 0 so the grid is queried again.
		handler.sendEmptyMessage(17);
		MediaScanService.rescanMediaLibrary(getActivity());
		handler.sendEmptyMessage(18);
		getLoaderManager().restartLoader(0, getArguments(), this);
	}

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
	public void onPlaylistCreated(MenuItem item) {
		((MainLibraryActivity) getActivity()).refreshCurrentFragment();
		// The list is refreshed first, then the same menu item is replayed through onItemClicked
		// with the selection still set.
		onItemClicked(item);
	}

	@Override
	public void onItemClicked(MenuItem item) {
		// Every branch needs the id, so it is parsed once up front; selectedAlbumId must hold
		// numeric text, because Long.parseLong throws on null or non-numeric input.
		long albumId = Long.parseLong(selectedAlbumId);
		switch (item.getItemId()) {
		case R.id.menu_add_playlist:
			// The playlist and delete branches pass menuDialog and this on to MusicUtils instead
			// of dismissing here. After a playlist is made, onPlaylistCreated comes back with the
			// same item.
			MusicUtils.addToPlaylist(getActivity(), getView(), menuDialog, this, item, 2, albumId);
			break;
		case R.id.menu_delete_item:
			MusicUtils.deleteItems(getActivity(), getView(), menuDialog, this, item, 2, albumId, albumName);
			break;
		case R.id.contextmenu_play_selection:
			// Play starts at index 0 of the album's song list; shuffle below passes -1 with two
			// true flags instead.
			MusicUtils.playAll(getActivity(), MusicUtils.getSongListForAlbum(getActivity(), albumId), 0);
			menuDialog.dismiss();
			break;
		case R.id.contextmenu_queue:
			MusicUtils.addToQueue(getActivity(), MusicUtils.getSongListForAlbum(getActivity(), albumId));
			menuDialog.dismiss();
			break;
		case R.id.contextmenu_shuffle:
			MusicUtils.playAll(getActivity(), MusicUtils.getSongListForAlbum(getActivity(), albumId), -1, true, true);
			menuDialog.dismiss();
			break;
		case R.id.contextmenu_search:
			searchMedia();
			menuDialog.dismiss();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once per fragment instance. Every stub, empty-URI and failure case shows the
		// default thumbnail. RGB_565 uses two bytes per pixel instead of four, and power-of-two
		// sampling keeps decoded art small.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_default_songs_thumbnail)
				.showImageForEmptyUri(R.drawable.ic_default_songs_thumbnail)
				.showImageOnFail(R.drawable.ic_default_songs_thumbnail)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.album_grid_layout, container, false);
		gridView = (GridView) view.findViewById(R.id.album_grid);
		// Two columns in portrait, four in landscape; itemHeight sizes each cell's art.
		boolean landscape = UiUtil.isLandscape(getActivity());
		itemHeight = getResources().getDimensionPixelSize(landscape
				? R.dimen.landscape_album_thumbnail_size : R.dimen.portrait_album_thumbnail_size);
		gridView.setNumColumns(landscape ? 4 : 2);
		// The listener gets this fragment to open the album's track list.
		gridView.setOnItemClickListener(new AlbumItemClickListener(this));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// The adapter is kept when only the view is recreated, so a returning grid is re-attached
		// to the same adapter. It starts with a null cursor and no from/to mappings; columns are
		// bound later in onLoadFinished.
		if (adapter == null) {
			adapter = new AlbumGridAdapter(this, getActivity().getApplicationContext(), getActivity(), this,
					R.layout.album_grid_item, null, new String[0], new int[0], 0);
		}
		gridView.setAdapter(adapter);
		// initLoader reuses an existing loader 0 and redelivers its last cursor instead of
		// querying again.
		getLoaderManager().initLoader(0, getArguments(), this);
		menuDialog = MainLibraryActivity.getContextMenuHelper();
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, MenuInflater inflater) {
		// The view-type item may be missing from the menu; when present it offers switching back
		// to the list view.
		com.actionbarsherlock.view.MenuItem menuItem = menu.findItem(R.id.menu_view_type_list_or_grid);
		if (menuItem != null) {
			menuItem.setVisible(true);
			menuItem.setTitle(getResources().getString(R.string.menu_view_type_list));
			menuItem.setIcon(R.drawable.ic_collections_view_as_list);
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Only these five columns are fetched, so the adapter must not read any other column.
		String[] projection = { BaseColumns._ID, Albums.ALBUM, Albums.ALBUM_ART, Albums.ARTIST,
				Albums.NUMBER_OF_SONGS };
		// No selection: every album under albumsUri, ordered by album name.
		return new CursorLoader(getActivity(), albumsUri(), projection, null, null, Albums.ALBUM);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		// Columns are bound before the swap so bindView never reads stale indices.
		if (cursor != null && !cursor.equals(adapter.getCursor())) {
			adapter.bindCursorColumns(cursor);
			adapter.swapCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's reference before the loader closes the old cursor.
		adapter.swapCursor(null);
	}
}
