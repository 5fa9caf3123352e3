/*
 * Runnable run against the library activity that finds the common track list fragment by tag and,
 * while it is still showing, forces its view to be rebuilt.
 */
package com.mimevex.wiizmmusicplayer;

import android.support.v4.app.Fragment;

/**
 * Rebuilds the reused track list's view, so its title, background and rows follow the arguments
 * it was given.
 */
class NotifyFragmentRunnable implements Runnable {
	final MainLibraryActivity activity;

	NotifyFragmentRunnable(MainLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("MainLibraryActivityCommonTrackListFragment");
		// Skipped when the fragment is gone or not added, or the activity is finishing.
		if (fragment != null && fragment.isAdded() && !activity.isFinishing()) {
			// Detach then attach recreates the fragment's view but keeps the fragment;
			// commitAllowingStateLoss lets this run even after state was saved.
			activity.getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
		}
	}
}
