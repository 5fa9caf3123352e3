/*
 * Mirrors the search box into ArtistListFragment.searchQuery and restarts that fragment's loader
 * 1. The reload is skipped when the query is unchanged. On submit, the search item collapses.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.actionbarsherlock.widget.SearchView.OnQueryTextListener;
import com.mimevex.wiizmmusicplayer.R;

/**
 * Same search handling as PlaylistSearchQueryListener, except the query is held on the ArtistListFragment
 * instance.
 */
class ArtistListSearchQueryListener implements OnQueryTextListener {
	final ArtistListFragment fragment;
	private final Menu menu;
	private final SearchView searchView;
	
	ArtistListSearchQueryListener(ArtistListFragment f, Menu menu, SearchView searchView) {
		this.fragment = f;
		this.menu = menu;
		this.searchView = searchView;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		if (searchView.hasFocus()) {
			// Empty text counts as no query. Clearing an empty box, or entering the same query
			// again, skips the reload.
			String newQueryte = TextUtils.isEmpty(newText) ? null : newText;
			if (fragment.searchQuery == null && newQueryte == null) {
				return true;
			}
			if (fragment.searchQuery != null && fragment.searchQuery.equals(newQueryte)) {
				return true;
			}
			// The field is set before the restart, so the new loader is created after the query
			// changes.
			fragment.searchQuery = newQueryte;
			searchView.setQueryHint(fragment.searchQuery);
			// Loader 1 restarts with the fragment's arguments; the hint above shows the query, or
			// is cleared for null.
			fragment.getLoaderManager().restartLoader(1, fragment.getArguments(), fragment);
		} else {
			// Without focus, a text change reloads only while a query is set.
			if (fragment.searchQuery != null) {
				// Reapplies the current query without changing it.
				fragment.getLoaderManager().restartLoader(1, fragment.getArguments(), fragment);
			}
		}
		return true;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Requires menu_search in the menu; collapsing it closes the search box before the default
		// submit runs.
		MenuItem item = menu.findItem(R.id.menu_search);
		item.collapseActionView();
		// Returning false lets SearchView continue its default submit handling.
		return false;
	}
}
