/*
 * Sets static volatile flags as media-scan broadcasts arrive, so another thread can poll them
 * without locking. A change-success broadcast also starts MediaScanService with its
 * startMusicPlayer action.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mimevex.wiizmmusicplayer.service.MediaScanService;

/**
 * Registered through MediaScanService.registerScanReceiver. The flags are read by the scan thread.
 */
public class MediaScanBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Nothing here resets these flags, so once set they stay true until other code clears them.
	 */
	public static volatile boolean scanStarted;
	public static volatile boolean scanChanged;
	public static volatile boolean scanFinished;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(intent.getAction())) {
			scanStarted = true;
		} else if ("com.mimevex.wiizmmusicplayer.mediaScanBroadcastReceiver.action.MEDIA_SCAN_CHANGE_SUCCESS".equals(intent.getAction())) {
			scanChanged = true;
			context.startService(new Intent(context, MediaScanService.class)
					.setAction("com.mimevex.wiizmmusicplayer.mediaScanReceiver.startMusicPlayer"));
		}
	}
}
