/*
 * Keeps GenreGridFragment.filterQuery in step with the search box and reloads the genres through
 * loader 1 when the filter changes.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.mimevex.wiizmmusicplayer.R;

class GenreSearchListener implements SearchView.OnQueryTextListener {
	final GenreGridFragment fragment;
	private final Menu menu;
	private final SearchView searchView;
	
	GenreSearchListener(GenreGridFragment fragment, Menu menu, SearchView searchView){
        this.fragment=fragment;
        this.menu = menu;
        this.searchView = searchView;
    }
	
	@Override
	public boolean onQueryTextChange(String query) {
		if (searchView.hasFocus()) {
            // An empty query is stored as null. onCreateOptionsMenu leaves filterQuery as "", so
            // clearing a focused box still changes it to null and reloads once.
            final String s = TextUtils.isEmpty(query) ? null : query;
            if (((fragment.filterQuery == null) && (s == null))
                    || ((fragment.filterQuery != null) && (fragment.filterQuery
                            .equals(s)))) {
                return true;
            }
            fragment.filterQuery = s;
			searchView.setQueryHint(fragment.filterQuery);
			fragment.getLoaderManager().restartLoader(1, fragment.getArguments(),
					fragment);
        } else {
            // Without focus the text is not stored, but a set filter still triggers a reload with
            // the current filterQuery.
            if (fragment.filterQuery != null) {
            	fragment.getLoaderManager().restartLoader(1, fragment.getArguments(),
						fragment);
            }
        }
        return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
        menu.findItem(R.id.menu_search).collapseActionView();
        // Returning false leaves the SearchView to its default submit handling after the search
        // item collapses.
        return false;
	}

}
