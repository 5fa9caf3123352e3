/*
 * Runnable that sets PlaybackActivity's static clickLocked flag back to false when run.
 */
package com.mimevex.wiizmmusicplayer;

class ResetFlagTask implements Runnable {
    final PlaybackActivity activity;

    ResetFlagTask(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        PlaybackActivity.clickLocked = false;
    }
}
