package com.mimevex.wiizmmusicplayer;

class ReceiverTask implements Runnable {
    final PlaybackReceiver receiver;

    ReceiverTask(PlaybackReceiver playbackReceiver) {
        this.receiver = playbackReceiver;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Posted on uiHandler by PlaybackReceiver when play state changes.
        this.receiver.activity.refreshPlayPauseImage();
    }
}
