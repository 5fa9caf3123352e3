/*
 * Broadcast receiver that turns every intent it gets, whatever its action, into an empty message 1
 * on the library activity's handler.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the service's meta, queue and play state broadcasts to the library screen as message 1.
 */
class PlayStateReceiver extends BroadcastReceiver {
	final MainLibraryActivity activity;

	PlayStateReceiver(MainLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.handler.sendEmptyMessage(1);
	}
}
