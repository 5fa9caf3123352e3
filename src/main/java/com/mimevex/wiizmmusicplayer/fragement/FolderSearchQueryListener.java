/*
 * Turns search box typing into folder reloads. While the search view has focus, empty text counts
 * as no filter. If the new filter differs from the fragment's current one, it is stored on the
 * fragment, shown as the query hint, and loader id 2 is restarted with the fragment as callbacks.
 * Submitting a query collapses the search menu item.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.text.TextUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.mimevex.wiizmmusicplayer.R;

class FolderSearchQueryListener implements SearchView.OnQueryTextListener {
	final FolderListFragment fragment;
	
	private final Menu menu;
	private final SearchView searchView;
	
	FolderSearchQueryListener(FolderListFragment fragment,Menu menu,SearchView searchView){
		this.fragment=fragment;
		this.menu=menu;
		this.searchView=searchView;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		if (searchView.hasFocus()) {
			String filter;			
			if (TextUtils.isEmpty(newText)) {
				filter=null;
			} else {
				filter=newText;
			}
			
			if ((fragment.filter == null && filter == null) || (fragment.filter!=null && fragment.filter.equals(filter))) {
				return true;
			}
			fragment.filter=filter;

			searchView.setQueryHint(fragment.filter);
			fragment.getLoaderManager().restartLoader(2,fragment.getArguments(), fragment);

		} else if(fragment.filter!=null){
			// Without focus but with an active filter, the loader restarts without changing the
			// filter.
			fragment.getLoaderManager().restartLoader(2,fragment.getArguments(), fragment);
		} 
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		final MenuItem actionItem = menu.findItem(R.id.menu_search);
			actionItem.collapseActionView();
		return false; // false would tell the widget to fire an intent
	}
}
