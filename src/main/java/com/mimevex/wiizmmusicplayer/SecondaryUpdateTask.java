package com.mimevex.wiizmmusicplayer;

class SecondaryUpdateTask implements Runnable {
    final PlaybackActivity activity;

    SecondaryUpdateTask(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Toggles shuffle when this runs.
        this.activity.toggleShuffle();
    }
}
