/*
 * Runnable that redraws the play/pause image of the activity held by its PlaybackReceiver, looking
 * that activity up only when it runs.
 */
package com.mimevex.wiizmmusicplayer;

class RefreshPlayPauseTask implements Runnable {
    final PlaybackReceiver receiver;

    RefreshPlayPauseTask(PlaybackReceiver playbackReceiver) {
        this.receiver = playbackReceiver;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Posted on uiHandler by PlaybackReceiver when play state changes.
        this.receiver.activity.refreshPlayPauseImage();
    }
}
