/*
 * Routes the player's broadcasts to lock-screen updates. Metadata, queue and play-state changes
 * each post their own runnable to the lock screen's handler, so the view updates run through that
 * handler and not inside onReceive. Any other action is ignored.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaybackStateReceiver extends BroadcastReceiver {
    /*
     * This PlaybackStateReceiver receive broadcast when state or meta data changes
     * and update lock screen infomation
     */

    final PlaybackLockScreen lockScreen;

    PlaybackStateReceiver(PlaybackLockScreen context) {
        lockScreen = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.mimevex.wiizmmusicplayer.META_CHANGED")) {
            lockScreen.handler.post(new MetaChangedRunnable(PlaybackStateReceiver.this));

        } else if (action.equals("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED")) {
            lockScreen.handler.post(new QueueChangedRunnable(PlaybackStateReceiver.this));
        } else if (action.equals("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED")) {
            lockScreen.handler.post(new PlayStateChangedRunnable(PlaybackStateReceiver.this));
        }

    }

}
