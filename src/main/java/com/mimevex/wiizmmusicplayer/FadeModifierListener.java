/*
 * When an engine fade modifier finishes, builds a 500 ms fade from transparent to opaque and hands
 * it to the UI thread. Android views may only be animated there, while modifier callbacks run on
 * the engine's update thread. The fade's listener then continues the chain through
 * FadeAnimationListener. Start events do nothing.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.animation.AlphaAnimation;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

class FadeModifierListener implements IEntityModifier.IEntityModifierListener {
    final PlaybackActivity activity;

    FadeModifierListener(PlaybackActivity playbackActivity) {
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
    }

    public void handleFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new FadeAnimationListener(this));
        this.activity.runOnUiThread(new StartAnimationTask(this, alphaAnimation));
    }
}
