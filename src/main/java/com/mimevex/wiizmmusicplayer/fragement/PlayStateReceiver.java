/*
 * Forwards broadcasts to the fragment's handler: the play-state-changed action posts message 2 and
 * any other action posts message 1, so the work runs through that handler.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlayStateReceiver extends BroadcastReceiver {
	final FolderListFragment fragment;
	
	PlayStateReceiver(FolderListFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED")) {
			fragment.handler.sendEmptyMessage(2);
		} else {
			fragment.handler.sendEmptyMessage(1);
		}				
	}
}
