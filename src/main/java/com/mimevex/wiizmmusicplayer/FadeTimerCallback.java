/*
 * Final step of the fade chain: after the 0.5 second delay it releases the engine lock if this
 * thread holds it, clears the sprite-updating flag, removes its timer and resets the sprite start
 * x for the non-album view.
 */
package com.mimevex.wiizmmusicplayer;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

class FadeTimerCallback implements ITimerCallback {
    final FadeAnimationListener listener;

    FadeTimerCallback(FadeAnimationListener fadeAnimationListener) {
        this.listener = fadeAnimationListener;
    }

    @Override
    public void onTimePassed(TimerHandler timerHandler) {
        if (PlaybackActivity.spriteUpdating) {
            // Unlocking a lock this thread does not hold would throw IllegalMonitorStateException,
            // so ownership is checked first.
            if (PlaybackActivity.engineLock.isHeldByCurrentThread()) {
                PlaybackActivity.engineLock.unlock();
            }
            PlaybackActivity.spriteUpdating = false;
        }
        this.listener.owner.activity.scene.unregisterUpdateHandler(timerHandler);
        PlaybackActivity.albumMode = false;
        // Example: a halfWidth of 540 and an albumSize of 200 give a lastSpriteX of 340.
        PlaybackActivity.lastSpriteX = this.listener.owner.activity.halfWidth - this.listener.owner.activity.albumSize;
    }
}
