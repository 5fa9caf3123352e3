/*
 * Watches the fade-in alpha animation on the rotate layout. When the fade ends, it registers a
 * one-shot 0.5 second timer on the scene whose callback releases the engine lock and leaves album
 * mode. Start and repeat events are ignored.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.animation.Animation;

import org.andengine.engine.handler.timer.TimerHandler;

class FadeAnimationListener implements Animation.AnimationListener {
    final FadeModifierListener owner;

    FadeAnimationListener(FadeModifierListener fadeModifierListener) {
        this.owner = fadeModifierListener;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        this.owner.activity.scene.registerUpdateHandler(new TimerHandler(0.5f, false, new FadeTimerCallback(this)));
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }
}
