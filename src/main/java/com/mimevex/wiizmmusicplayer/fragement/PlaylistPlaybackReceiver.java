/*
 * Turns playback broadcasts into empty messages on a CategoryFragment's handler, so the fragment
 * reacts on that handler's thread and not inside onReceive.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaylistPlaybackReceiver extends BroadcastReceiver {
	/**
	 * The fragment whose handler gets the messages; it is fixed at construction.
	 */
	final CategoryFragment fragment;
	
	PlaylistPlaybackReceiver(CategoryFragment f) {
		fragment = f;
	}
	
	@Override
    public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
        // Any action other than the play-state change posts message 1 to the fragment's handler.
        // The play-state change posts message 2.
        if (!action.equals("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED")) {
            fragment.handler.sendEmptyMessage(1);
        } else {
            fragment.handler.sendEmptyMessage(2);
        }
    }
}
