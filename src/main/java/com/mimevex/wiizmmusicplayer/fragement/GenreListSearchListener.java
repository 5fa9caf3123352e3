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

  GenreListSearchListener(GenreListFragment paramGenreListFragment, Menu paramMenu, SearchView paramSearchView)
  {
    this.fragment = paramGenreListFragment;
    this.menu = paramMenu;
    this.searchView = paramSearchView;
  }

  /**
   * Empty text becomes null, so "" and null count as the same filter.
   */
  public boolean onQueryTextChange(String paramString)
  {
    if (this.searchView.hasFocus())
    {
      if (TextUtils.isEmpty(paramString))
        paramString = null;
      // reload only when the filter actually changed
      if (((GenreListFragment.filterText != null) || (paramString != null))
          && ((GenreListFragment.filterText == null) || (!GenreListFragment.filterText.equals(paramString))))
      {
        GenreListFragment.filterText = paramString;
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

  public boolean onQueryTextSubmit(String paramString)
  {
    // Submitting collapses the search view. Returning false leaves the default SearchView handling
    // in place.
    this.menu.findItem(R.id.menu_search).collapseActionView();
    return false;
  }
}
