/*
 * Shows only a spinner under the busy-storage title and starts ScanHandler, built with this
 * activity, by sending it an empty message whose what is 0; onDestroy removes pending messages
 * with that same code.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * Waits while the media storage is busy; ScanHandler returns RESULT_OK once it answers.
 */
public class ScanningProgress extends Activity {

	private ScanHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sdcard_busy_title);
		setContentView(new ProgressBar(this));
		handler = new ScanHandler(this);
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDestroy() {
		// Stops the polling when the screen is left before the storage answers.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
