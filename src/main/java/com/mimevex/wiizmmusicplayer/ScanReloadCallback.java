/*
 * Links the scan thread to the UI: onScanFinished posts this object to the activity's handler, and
 * run then marks the loaders of every attached library page as changed. Per-file and progress
 * callbacks do nothing.
 */
package com.mimevex.wiizmmusicplayer;

import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.mimevex.wiizmmusicplayer.service.MediaScanCallback;

/**
 * The first-launch scan's listener: when the scan ends, the library's pages load the tables it
 * filled again, on the main thread. Nothing shows the scan's progress.
 */
class ScanReloadCallback implements MediaScanCallback, Runnable {
	final MainLibraryActivity activity;

	ScanReloadCallback(MainLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFileScanned(String s) {
	}

	@Override
	public void onProgress(int i) {
	}

	// Called on the scan thread
	@Override
	public void onScanFinished() {
		// Loaders and fragments belong to the main thread, so the work is posted rather than done
		// here.
		activity.handler.post(this);
	}

	// Each page's loader (ids 0 to 2) loads again now, or at its next start when the page is off
	@Override
	public void run() {
		LibraryPagerAdapter adapter = (LibraryPagerAdapter) activity.viewPager.getAdapter();
		for (int i = 0; i < adapter.fragments.size(); i++) {
			Fragment fragment = adapter.fragments.valueAt(i);
			if (fragment.getActivity() == null)
				continue;
			LoaderManager loaders = fragment.getLoaderManager();
			for (int id = 0; id < 3; id++) {
				Loader<?> loader = loaders.getLoader(id);
				// getLoader gives null for an id never started on that page; those ids are
				// skipped.
				if (loader != null)
					loader.onContentChanged();
			}
		}
	}
}
