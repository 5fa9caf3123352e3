/*
 * One-shot listener: when the sliding menu finishes closing, it unregisters itself and then
 * switches the view pager to the stored tab index.
 */
package com.mimevex.wiizmmusicplayer;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Once the sliding menu has closed, shows the chosen category tab.
 */
class ShowFragmentOnClose implements SlidingMenu.OnClosedListener {
	final MainLibraryActivity activity;
	final int tabPosition;

	ShowFragmentOnClose(MainLibraryActivity activity, int tabPosition) {
		this.activity = activity;
		this.tabPosition = tabPosition;
	}

	@Override
	public void onClosed() {
		// Removed first so later closes leave the tab alone.
		activity.getSlidingMenu().setOnClosedListener(null);
		activity.viewPager.setCurrentItem(tabPosition);
	}
}
