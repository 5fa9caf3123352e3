/*
 * Runnable that calls the PlaybackActivity's toggleShuffle, so a shuffle toggle can be posted and
 * run later.
 */
package com.mimevex.wiizmmusicplayer;

class ToggleShuffleTask implements Runnable {
    final PlaybackActivity activity;

    ToggleShuffleTask(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Toggles shuffle when this runs.
        this.activity.toggleShuffle();
    }
}
