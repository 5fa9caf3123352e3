/*
 * Ends the album animation after its delay. It releases the engine lock if this thread holds it,
 * clears the sprite-updating flag, removes its own timer, enters album mode, and sets the sprite
 * start x to half the selected sprite's width left of zero.
 */
package com.mimevex.wiizmmusicplayer;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

class UnlockTimerCallback implements ITimerCallback {
    final AnimationModifierListener modifierListener;

    UnlockTimerCallback(AnimationModifierListener animationModifierListener) {
        this.modifierListener = animationModifierListener;
    }

    @Override
    public void onTimePassed(TimerHandler timerHandler) {
        if (PlaybackActivity.spriteUpdating) {
            if (PlaybackActivity.engineLock.isHeldByCurrentThread()) {
                PlaybackActivity.engineLock.unlock();
            }
            PlaybackActivity.spriteUpdating = false;
        }
        this.modifierListener.activity.scene.unregisterUpdateHandler(timerHandler);
        PlaybackActivity.albumMode = true;
        // Example: a selected sprite 300 wide gives a lastSpriteX of -150.
        PlaybackActivity.lastSpriteX = -(PlaybackActivity.selectedSprite.getWidth() / 2.0f);
    }
}
