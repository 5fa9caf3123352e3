/*
 * Mirrors the search box text into ArtistGridFragment.mFilterString and restarts loader 1 on that
 * fragment. With focus, an unchanged filter returns early. Without focus, loader 1 restarts only
 * while a filter is still set.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.mimevex.wiizmmusicplayer.R;

/**
 * Keeps the artist filter in step with the search box and reloads the grid only when the filter
 * actually changes.
 */
class ArtistGridSearchQueryListener implements SearchView.OnQueryTextListener {
    private final SearchView searchView;
    private final Menu menu;
    final ArtistGridFragment fragment;

    ArtistGridSearchQueryListener(ArtistGridFragment fragment, Menu menu, SearchView searchView) {
        this.fragment = fragment;
        this.menu = menu;
        this.searchView = searchView;
    }

        public boolean onQueryTextChange(String query) {
        if (this.searchView.hasFocus()) {
            String filter = query;
            // An empty query becomes null, so a cleared box and no filter count as equal.
            if (TextUtils.isEmpty(filter)) {
                filter = null;
            }
            // Filter "ab" and query "ab" return early. Clearing "ab" to an empty box sets null and
            // reloads. Null to null also returns early.
            if (((this.fragment.mFilterString == null) && (filter == null)) || ((this.fragment.mFilterString != null) && (this.fragment.mFilterString.equals(filter)))) {
                return true;
            }

            this.fragment.mFilterString = filter;
            this.searchView.setQueryHint(this.fragment.mFilterString);
            // Loader 1 is restarted with the fragment's own arguments, so it is rebuilt with the
            // new filter.
            this.fragment.getLoaderManager().restartLoader(1, this.fragment.getArguments(), this.fragment);
            return true;
        } else if (this.fragment.mFilterString == null) {
            return true;
        } else {
            // When the box has lost focus and a filter is still set, the grid reloads with that
            // filter.
            this.fragment.getLoaderManager().restartLoader(1, this.fragment.getArguments(), this.fragment);
        }

        return true;
    }

    public boolean onQueryTextSubmit(String query) {
        // Requires menu_search in the menu, or findItem returns null.
        this.menu.findItem(R.id.menu_search).collapseActionView();
        // Returning false leaves the submit to SearchView's default handling after the box
        // collapses.
        return false;
    }
}
