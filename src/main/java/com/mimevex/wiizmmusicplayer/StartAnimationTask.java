/*
 * Run on the UI thread by FadeModifierListener. It marks the activity unpaused, schedules a
 * progress update, starts the given fade-in on the rotate layout and makes both that layout and
 * the rotate pager layer visible.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.view.animation.AlphaAnimation;

class StartAnimationTask implements Runnable {
    final FadeModifierListener owner;
    private final AlphaAnimation animation;

    StartAnimationTask(FadeModifierListener fadeModifierListener, AlphaAnimation alphaAnimation) {
        this.owner = fadeModifierListener;
        this.animation = alphaAnimation;
    }

    @Override
    public void run() {
        this.owner.activity.paused = false;
        this.owner.activity.scheduleProgressUpdate(1);
        this.owner.activity.rotateLayout.startAnimation(this.animation);
        this.owner.activity.rotateLayout.setVisibility(View.VISIBLE);
        this.owner.activity.findViewById(R.id.pager_rotate_layer).setVisibility(View.VISIBLE);
    }
}
