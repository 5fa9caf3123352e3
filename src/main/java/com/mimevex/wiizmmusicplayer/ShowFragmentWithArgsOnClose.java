/*
 * One-shot listener: once the menu closes, it unregisters itself, adds categoryType to the given
 * bundle and has the activity create the fragment named CommonTrackListFragment from it.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Once the sliding menu has closed, opens the track list of the given category.
 */
class ShowFragmentWithArgsOnClose implements SlidingMenu.OnClosedListener {
	final MainLibraryActivity activity;
	final int categoryType;
	final Bundle args;

	ShowFragmentWithArgsOnClose(MainLibraryActivity activity, int categoryType, Bundle args) {
		this.activity = activity;
		this.categoryType = categoryType;
		this.args = args;
	}

	@Override
	public void onClosed() {
		activity.getSlidingMenu().setOnClosedListener(null);
		// Writes into the caller's bundle, replacing any categoryType already in it.
		args.putInt("categoryType", categoryType);
		activity.createFragment(args, "CommonTrackListFragment");
	}
}
