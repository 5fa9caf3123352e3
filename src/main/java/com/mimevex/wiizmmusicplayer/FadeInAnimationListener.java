/*
 * When a view fade-in ends, fades the selected album sprite from transparent to opaque over 0.5
 * seconds with linear easing, then hands off to FadeInModifierListener.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.animation.Animation;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.util.modifier.ease.EaseLinear;

class FadeInAnimationListener implements Animation.AnimationListener {
	final PlaybackActivity activity;
	FadeInAnimationListener(PlaybackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		AlphaModifier alphaMod = new AlphaModifier(0.5f, 0.0f, 1f, new FadeInModifierListener(this), EaseLinear.getInstance());
		// With no selected sprite no modifier runs, so the follow-up restore step is skipped too.
		if (PlaybackActivity.selectedSprite != null) PlaybackActivity.selectedSprite.registerEntityModifier(alphaMod);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
