/*
 * Animation listener that starts the slide-out of the selected album sprite once the button-layer
 * fade ends, reaching the activity through the sprite's loader. Start and repeat events do
 * nothing.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class FadeOutListener implements AnimationListener{
	final ArtSprite sprite;
	FadeOutListener(ArtSprite sprite){
		this.sprite = sprite;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		sprite.task.activity.slideOutSelectedSprite();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	
}
