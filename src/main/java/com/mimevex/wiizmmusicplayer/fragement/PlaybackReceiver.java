/*
 * Forwards playback broadcasts to AlbumListFragment's handler. PLAYSTATE_CHANGED becomes message
 * 2, which always redraws. Every other action the fragment registers becomes message 1, which
 * redraws only when the track changes.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaybackReceiver extends BroadcastReceiver {
	final AlbumListFragment fragment;

	PlaybackReceiver(AlbumListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!intent.getAction().equals("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED")) {
			this.fragment.handler.sendEmptyMessage(1);
		} else {
			this.fragment.handler.sendEmptyMessage(2);
		}
	}
}
