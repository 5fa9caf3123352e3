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

	ArtistListPlaybackReceiver(final ArtistListFragment artistlistfragment) {
		fragment = artistlistfragment;
	}

	@Override
	public void onReceive(Context context, Intent p_Intent) {
		String action_receiver = p_Intent.getAction();
		// Meta and queue changes send 1; a play-state change sends 2.
		if (!action_receiver
				.equals("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED")) {
			fragment.handler.sendEmptyMessage(1);
		} else {
			fragment.handler.sendEmptyMessage(2);
		}
	}
}
