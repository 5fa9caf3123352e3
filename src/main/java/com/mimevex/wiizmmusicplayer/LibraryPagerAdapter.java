/*
 * Creates each page's fragment lazily in getItem and caches it in fragments. Toggling a page's
 * view flips its boolean preference, drops the cached fragment and calls notifyDataSetChanged.
 * getItemPosition then reports the old fragment as gone, and getItemId yields a new id, so the
 * fragment manager builds the other kind. Categories without a view-type key always get one fixed
 * fragment.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import com.mimevex.wiizmmusicplayer.fragement.AlbumGridFragment;
import com.mimevex.wiizmmusicplayer.fragement.AlbumListFragment;
import com.mimevex.wiizmmusicplayer.fragement.ArtistGridFragment;
import com.mimevex.wiizmmusicplayer.fragement.ArtistListFragment;
import com.mimevex.wiizmmusicplayer.fragement.CategoryFragment;
import com.mimevex.wiizmmusicplayer.fragement.FolderListFragment;
import com.mimevex.wiizmmusicplayer.fragement.FolderTreeListFragment;
import com.mimevex.wiizmmusicplayer.fragement.GenreGridFragment;
import com.mimevex.wiizmmusicplayer.fragement.GenreListFragment;
import com.mimevex.wiizmmusicplayer.fragement.LibraryTrackFragment;

/**
 * One page per category of MainLibraryActivity.tabKeys. The album, artist and genre pages show a
 * list or a grid, the folder page a list or a tree; the choice is kept in the view type
 * preferences (true: grid or tree).
 */
class LibraryPagerAdapter extends FragmentPagerAdapter {

	// The live fragment of each page, by position
	final SparseArrayCompat<Fragment> fragments = new SparseArrayCompat<Fragment>();
	private final MainLibraryActivity activity;

	LibraryPagerAdapter(MainLibraryActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	private static String viewTypeKey(String category) {
		if (MainLibraryActivity.categoryAlbum.equals(category))
			return PreferenceKey.LIBRARY_CATEGORY_ALBUM_VIEW_TYPE.getKey();
		if (MainLibraryActivity.categoryArtist.equals(category))
			return PreferenceKey.LIBRARY_CATEGORY_ARTIST_VIEW_TYPE.getKey();
		if (MainLibraryActivity.categoryGenre.equals(category))
			return PreferenceKey.LIBRARY_CATEGORY_GENRE_VIEW_TYPE.getKey();
		if (MainLibraryActivity.categoryCollection.equals(category))
			return PreferenceKey.LIBRARY_CATEGORY_FOLDER_VIEW_TYPE.getKey();
		// Null marks a page with a single view: isGridOrTree answers false for it, and
		// toggleListOrGrid does nothing.
		return null;
	}

	private boolean isGridOrTree(int position) {
		String key = viewTypeKey(MainLibraryActivity.tabKeys[position]);
		// A preference that was never stored counts as false, so lists are shown until the user
		// toggles a page.
		return key != null && MusicUtils.getBooleanPreference(activity, key, false);
	}

	@Override
	public int getCount() {
		return MainLibraryActivity.tabKeys.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = fragments.get(position);
		if (fragment == null) {
			// The grid-or-tree choice is read only at creation, so a cached fragment keeps its
			// view until toggleListOrGrid removes it.
			fragment = createItem(MainLibraryActivity.tabKeys[position], isGridOrTree(position));
			fragments.put(position, fragment);
		}
		return fragment;
	}

	private static Fragment createItem(String category, boolean gridOrTree) {
		if (MainLibraryActivity.categoryAlbum.equals(category))
			return gridOrTree ? new AlbumGridFragment() : new AlbumListFragment();
		if (MainLibraryActivity.categoryArtist.equals(category))
			return gridOrTree ? new ArtistGridFragment() : new ArtistListFragment();
		if (MainLibraryActivity.categoryGenre.equals(category))
			return gridOrTree ? new GenreGridFragment() : new GenreListFragment();
		if (MainLibraryActivity.categoryCollection.equals(category))
			return gridOrTree ? new FolderTreeListFragment() : new FolderListFragment();
		if (MainLibraryActivity.categoryPlaylist.equals(category))
			return new CategoryFragment();
		// Every category not matched above gets a LibraryTrackFragment with categoryType 1 in its
		// arguments.
		Fragment songs = new LibraryTrackFragment();
		Bundle args = new Bundle();
		args.putInt("categoryType", 1);
		songs.setArguments(args);
		return songs;
	}

	// The fragment manager finds a page's fragment by this id, so the two views of a page differ
	@Override
	public long getItemId(int position) {
		// Example: tab key "3" gives id 6 as a list and 7 as a grid, so the two views never share
		// an id; every tabKeys entry must therefore parse as an integer.
		return Integer.parseInt(MainLibraryActivity.tabKeys[position]) * 2 + (isGridOrTree(position) ? 1 : 0);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Records the fragment the manager actually returns, which may be one it already held
		// under this id rather than a new one from getItem.
		fragments.put(position, fragment);
		return fragment;
	}

	// A page whose view was toggled gets its new fragment
	@Override
	public int getItemPosition(Object object) {
		// Only a fragment that toggleListOrGrid removed from the cache gets POSITION_NONE; every
		// other page stays where it is.
		return fragments.indexOfValue((Fragment) object) < 0 ? POSITION_NONE : POSITION_UNCHANGED;
	}

	void toggleListOrGrid(int position) {
		String key = viewTypeKey(MainLibraryActivity.tabKeys[position]);
		if (key == null)
			return;
		// The stored value is flipped before the cache entry is removed, so the getItem call that
		// follows builds the other view.
		MusicUtils.setPreference(activity, key, !MusicUtils.getBooleanPreference(activity, key, false));
		fragments.remove(position);
		notifyDataSetChanged();
	}

	void toggleListOrTree() {
		for (int i = 0; i < MainLibraryActivity.tabKeys.length; i++) {
			// Every tab whose key is the collection category is toggled, not only the first.
			if (MainLibraryActivity.categoryCollection.equals(MainLibraryActivity.tabKeys[i]))
				toggleListOrGrid(i);
		}
	}
}
