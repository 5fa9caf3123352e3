/*
 * Turns playback broadcasts into empty messages on ArtistListFragment.handler so they are handled
 * through that handler's queue.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards playback broadcasts to the fragment's handler. fragment.handler is created in onCreate
 * and must already exist.
 */
class ArtistListPlaybackReceiver extends BroadcastReceiver {
	final ArtistListFragment fragment;

	ArtistListPlaybackReceiver(final ArtistListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Meta and queue changes send 1; a play-state change sends 2.
		if (!action
				.equals("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED")) {
			fragment.handler.sendEmptyMessage(1);
		} else {
			fragment.handler.sendEmptyMessage(2);
		}
	}
}
