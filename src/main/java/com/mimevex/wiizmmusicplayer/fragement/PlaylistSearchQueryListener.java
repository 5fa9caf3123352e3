/*
 * Feeds search-view text into the shared CategoryFragment.searchQuery and restarts loader 1 so the
 * playlist list reloads with the new filter. Empty text is stored as null, and an unchanged query
 * does not trigger a reload.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.mimevex.wiizmmusicplayer.R;

class PlaylistSearchQueryListener implements OnQueryTextListener {
	final CategoryFragment f;
	private final Menu menu;
	private final SearchView searchView;
	
	PlaylistSearchQueryListener(CategoryFragment fragment, Menu menu, SearchView searchView) {
		this.f = fragment;
		this.menu = menu;
		this.searchView = searchView;
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		if (searchView.hasFocus()) {
			String newQueryte = TextUtils.isEmpty(newText) ? null : newText;
			if (CategoryFragment.searchQuery == null && newQueryte == null) {
				return true;
			}
			if (CategoryFragment.searchQuery != null && CategoryFragment.searchQuery.equals(newQueryte)) {
				return true;
			}
			CategoryFragment.searchQuery = newQueryte;
			searchView.setQueryHint(CategoryFragment.searchQuery);
			// The fragment itself is passed as the loader callback and receives the restarted
			// loader's cursor.
			f.getLoaderManager().restartLoader(1, f.getArguments(), f);
		} else {
			// Text changes while the view lacks focus leave the query as it is, but still reload
			// while a filter is active.
			if (CategoryFragment.searchQuery != null) {
				f.getLoaderManager().restartLoader(1, f.getArguments(), f);
			}
		}
		return true;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		MenuItem item = menu.findItem(R.id.menu_search);
		item.collapseActionView();
		// Returning false leaves the submit to the search view's default handling after the action
		// view collapses.
		return false;
	}
}
