/*
 * Receives the player's broadcasts for the playback screen. A metadata change posts message 5 to
 * the UI handler and schedules a progress refresh. A play-state change posts a refresh of the
 * play/pause control. A queue change is received but ignored.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaybackReceiver extends BroadcastReceiver {
    final PlaybackActivity activity;

    PlaybackReceiver(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.mimevex.wiizmmusicplayer.META_CHANGED")) {
            this.activity.uiHandler.sendEmptyMessage(5);
            this.activity.scheduleProgressUpdate(1);
        } else if (action.equals("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED")) {
        } else {
            if (action.equals("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED")) {
                this.activity.uiHandler.post(new RefreshPlayPauseTask(this));
            }
        }
    }
}
