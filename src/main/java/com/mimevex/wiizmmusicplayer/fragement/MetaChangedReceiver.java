/*
 * Turns player broadcasts into messages for the fragment's handler. Play-state changes send 2, and
 * any other received action sends 1.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MetaChangedReceiver extends BroadcastReceiver {
    final ArtistGridFragment fragment;

    MetaChangedReceiver(ArtistGridFragment fragment) {
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        // Only the three actions registered in onResume reach here, so 1 covers metadata and queue
        // changes.
        if (!intent.getAction().equals("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED")) {
            this.fragment.mHandler.sendEmptyMessage(1);
            return;
        }

        this.fragment.mHandler.sendEmptyMessage(2);
        return;
    }
}
