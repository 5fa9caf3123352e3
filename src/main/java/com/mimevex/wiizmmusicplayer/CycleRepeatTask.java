/*
 * Wraps PlaybackActivity.cycleRepeatMode in a Runnable so the call can be posted or passed
 * wherever a task is expected.
 */
package com.mimevex.wiizmmusicplayer;

class CycleRepeatTask implements Runnable {
    final PlaybackActivity activity;

    CycleRepeatTask(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Advances the repeat mode when this runs.
        this.activity.cycleRepeatMode();
    }
}
