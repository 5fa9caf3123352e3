/*
 * Fires once after the 0.7 second delay set by AnimationModifierListener and loads the album
 * sprites. It then unregisters its own timer, because a non-repeating handler still stays
 * registered on the scene until it is removed.
 */
package com.mimevex.wiizmmusicplayer;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

class DelayedShowTimerCallback implements ITimerCallback {
    final AnimationModifierListener modifierListener;

    DelayedShowTimerCallback(AnimationModifierListener animationModifierListener) {
        this.modifierListener = animationModifierListener;
    }

    @Override
    public void onTimePassed(TimerHandler timerHandler) {
        this.modifierListener.activity.loadAlbumSprites();
        this.modifierListener.activity.scene.unregisterUpdateHandler(timerHandler);
    }
}
