/*
 * Feeds the action bar SearchView into the genre list's filter. Query changes store the text in
 * the static GenreListFragment.filterText and restart loader 1 with the fragment's arguments and
 * the fragment as callbacks, so the list is queried again with the new filter. Submitting a query
 * collapses the search item.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.mimevex.wiizmmusicplayer.R;

class GenreListSearchListener implements SearchView.OnQueryTextListener
{
  private final Menu menu;
  private final SearchView searchView;
  final GenreListFragment fragment;

  GenreListSearchListener(GenreListFragment fragment, Menu menu, SearchView searchView)
  {
    this.fragment = fragment;
    this.menu = menu;
    this.searchView = searchView;
  }

  /**
   * Empty text becomes null, so "" and null count as the same filter.
   */
  public boolean onQueryTextChange(String newText)
  {
    if (this.searchView.hasFocus())
    {
      if (TextUtils.isEmpty(newText))
        newText = null;
      // reload only when the filter actually changed
      if (((GenreListFragment.filterText != null) || (newText != null))
          && ((GenreListFragment.filterText == null) || (!GenreListFragment.filterText.equals(newText))))
      {
        // For example, null to "rock", "rock" to "roc" and "rock" to an empty string all get here.
        // "rock" to "rock" and an empty string to null do not.
        GenreListFragment.filterText = newText;
        // The hint shows the active filter, or none after it is cleared.
        this.searchView.setQueryHint(GenreListFragment.filterText);
        this.fragment.getLoaderManager().restartLoader(1, this.fragment.getArguments(), this.fragment);
      }
    }
    else {
      // Without focus, any stored filter triggers a reload, while filterText itself is left
      // unchanged.
      if (GenreListFragment.filterText != null)
      {
        this.fragment.getLoaderManager().restartLoader(1, this.fragment.getArguments(), this.fragment);
      }
    }
    return true;
  }

  public boolean onQueryTextSubmit(String query)
  {
    // Submitting collapses the search view. Returning false leaves the default SearchView handling
    // in place.
    this.menu.findItem(R.id.menu_search).collapseActionView();
    return false;
  }
}
