/*
 * Timer task that builds date strings from the lock screen's last clock time off the UI thread. If
 * any were built, it passes them to the UI thread through TextUpdateRunnable for display; a null
 * result skips the update.
 */
package com.mimevex.wiizmmusicplayer;

import java.util.TimerTask;

class TextUpdateTask extends TimerTask {
	final  PlaybackLockScreen lockScreen;
	TextUpdateTask(PlaybackLockScreen lockScreen){
		this.lockScreen = lockScreen;
	}

	@Override
	public void run() {
		final String[] dateStrings = lockScreen.buildDateStrings(PlaybackLockScreen.lastClockMillis);
		if (dateStrings != null) {
			lockScreen.runOnUiThread(new TextUpdateRunnable(TextUpdateTask.this, dateStrings));
		}
	}
}
