/*
 * Plays out a fling over the album queue as a chain of timer ticks. Each tick scrolls once and
 * re-arms the same handler, until the step counter reaches the requested number of steps or a
 * scroll gesture becomes active. The step and remaining counters are static fields on the
 * activity, so every instance shares them.
 */
package com.mimevex.wiizmmusicplayer;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

class ProgressTimerCallback implements ITimerCallback {
    private final int steps;
    private final boolean back;
    final PlaybackActivity activity;

    ProgressTimerCallback(PlaybackActivity playbackActivity, int steps, boolean back) {
        this.activity = playbackActivity;
        this.steps = steps;
        this.back = back;
    }

    @Override
    public void onTimePassed(TimerHandler timerHandler) {
        if (PlaybackActivity.flingStep >= this.steps) {
            this.activity.scene.unregisterUpdateHandler(timerHandler);
        } else if (this.activity.scrollActive.get()) {
            this.activity.scene.unregisterUpdateHandler(timerHandler);
        } else {
            PlaybackActivity.flingRemaining = PlaybackActivity.flingRemaining - 1;
            // The scroll amount drops from 10 to 1 once the remaining count falls below 1.
            this.activity.scrollAlbumQueue(this.back, PlaybackActivity.flingRemaining < 1.0f ? 1.0f : 10.0f, true);
            // each step waits a little longer than the previous one
            timerHandler.setTimerSeconds(((float) PlaybackActivity.flingStep) * 0.001f);
            // reset restarts the handler with the new interval; at step 20, for example, the next
            // tick waits 0.02 seconds.
            timerHandler.reset();
            PlaybackActivity.flingStep = PlaybackActivity.flingStep + 1;
        }
    }
}
