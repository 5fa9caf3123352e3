/*
 * Keeps AlbumListFragment.filter in step with the search box and restarts that fragment's loader
 * 0. While the box has focus, only a real change of filter restarts the loader. Without focus,
 * every call restarts it with the current filter.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.mimevex.wiizmmusicplayer.R;

/**
 * Feeds the search box text into the fragment's filter and restarts the album loader.
 */
class AlbumListSearchQueryListener implements SearchView.OnQueryTextListener {

	private final SearchView searchView;
	private final Menu menu;
	final AlbumListFragment fragment;

	AlbumListSearchQueryListener(final AlbumListFragment fragment,
			final Menu optionsMenu, final SearchView view) {
		this.fragment = fragment;
		this.menu = optionsMenu;
		this.searchView = view;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		if (searchView.hasFocus()) {
			// Empty text becomes null so "" and null are the same filter. An unchanged filter does
			// not restart the loader.
			if (TextUtils.isEmpty(newText)) {
				newText = null;
			}
			if (this.fragment.filter == null && newText == null) {
				return true;
			}
			if (this.fragment.filter != null && this.fragment.filter.equals(newText)) {
				return true;
			}
			this.fragment.filter = newText;
			// The hint shows the new filter, or is cleared when the filter becomes null.
			searchView.setQueryHint(this.fragment.filter);
			this.fragment.getLoaderManager().restartLoader(0,
					this.fragment.getArguments(), this.fragment);
		} else {
			// Without focus the filter is left as it is, and the loader restarts on every call
			// even when no filter is set.
			this.fragment.getLoaderManager().restartLoader(0,
					this.fragment.getArguments(), this.fragment);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		MenuItem menuItem = menu.findItem(R.id.menu_search);
		// Requires menu_search in the menu, or findItem returns null and this call throws.
		menuItem.collapseActionView();
		// Returning false leaves the SearchView's default submit handling in place after
		// collapsing.
		return false;
	}
}
