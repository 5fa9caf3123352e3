/*
 * Fills its list from MainLibraryActivity.tabTitles, so a row's position is its tab's position. A
 * click hands that position to showCategoryOnClosed, and onMenuToggled keeps the checked row in
 * step with the ViewPager's current page.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The left sliding menu: the library's categories in tab order. A tap shows that tab once the
 * menu has closed.
 */
public class LibraryMenuFragment extends ListFragment implements LibraryNavigator {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, MainLibraryActivity.tabTitles));
		// Single choice lets setItemChecked in onMenuToggled highlight exactly one row.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		((MainLibraryActivity) getActivity()).showCategoryOnClosed(position);
	}

	// Marks the tab now shown
	@Override
	public void onMenuToggled() {
		getListView().setItemChecked(((MainLibraryActivity) getActivity()).viewPager.getCurrentItem(), true);
	}
}
