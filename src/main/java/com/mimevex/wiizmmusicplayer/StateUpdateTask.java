package com.mimevex.wiizmmusicplayer;

class StateUpdateTask implements Runnable {
    final PlaybackActivity activity;

    StateUpdateTask(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Advances the repeat mode when this runs.
        this.activity.cycleRepeatMode();
    }
}
