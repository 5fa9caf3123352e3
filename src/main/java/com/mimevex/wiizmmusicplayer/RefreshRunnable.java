/*
 * Runnable that asks the MainLibraryActivity to refresh its current fragment, so the refresh can
 * be posted to a handler and run later.
 */
package com.mimevex.wiizmmusicplayer;

/**
 * Reloads the playlist tab, whose now-playing and recently played lists follow the service.
 */
class RefreshRunnable implements Runnable {
	final MainLibraryActivity activity;

	RefreshRunnable(MainLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshCurrentFragment();
	}
}
