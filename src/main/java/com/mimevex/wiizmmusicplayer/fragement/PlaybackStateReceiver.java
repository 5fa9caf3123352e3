/*
 * Turns playback broadcasts into messages on GenreGridFragment's handler. PLAYSTATE_CHANGED posts
 * 2, and every other action posts 1; onMessage handles both codes.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaybackStateReceiver extends BroadcastReceiver {
	final GenreGridFragment fragment;
	
	PlaybackStateReceiver(GenreGridFragment fragment){
        this.fragment=fragment;

    }
    
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (!intent.getAction().equals(
                "com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED")) {
            fragment.handler.sendEmptyMessage(1);
        } else {
            fragment.handler.sendEmptyMessage(2);
        }
	}

}
