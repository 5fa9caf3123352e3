/*
 * When a view fade-out ends, fades the selected album sprite from opaque to transparent over 0.5
 * seconds with linear easing. ThumbFadeOutListener takes over when that finishes, carrying the
 * toggle button along for the later icon change.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.animation.Animation;
import android.widget.Button;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.util.modifier.ease.EaseLinear;

class FadeOutAnimationListener implements Animation.AnimationListener {
	final PlaybackActivity activity;
	private final Button button;
	FadeOutAnimationListener(PlaybackActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		AlphaModifier alphaMod = new AlphaModifier(0.5f, 1.0f, 0f, new ThumbFadeOutListener(this, button), EaseLinear.getInstance());
		// Without a selected sprite the chain stops here and the now-playing list is not shown.
		if (PlaybackActivity.selectedSprite != null)PlaybackActivity.selectedSprite.registerEntityModifier(alphaMod);
	}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
}
