/*
 * Drives a two-stage album-view animation. When the modifier starts, it schedules the album
 * sprites to load after 0.7 seconds. When it finishes, it schedules a callback after 0.5 seconds
 * that releases the engine lock and switches into album mode. Both are one-shot timers registered
 * on the activity's scene.
 */
package com.mimevex.wiizmmusicplayer;

import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

class AnimationModifierListener implements IEntityModifier.IEntityModifierListener {
    final PlaybackActivity activity;

    AnimationModifierListener(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override
    public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
        handleStarted(iModifier, iEntity);
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
        handleFinished(iModifier, iEntity);
    }

    public void handleStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
        this.activity.scene.registerUpdateHandler(new TimerHandler(0.7f, false, new DelayedShowTimerCallback(this)));
    }

    public void handleFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
        this.activity.scene.registerUpdateHandler(new TimerHandler(0.5f, false, new UnlockTimerCallback(this)));
    }
}
