package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.view.animation.AlphaAnimation;

class FadeOutRunnable implements Runnable{
	final ArtSprite sprite;
	private final AlphaAnimation fadeAnimation;
	FadeOutRunnable(ArtSprite sprite, AlphaAnimation animation){
		this.sprite = sprite;
		fadeAnimation = animation;
	}
	@Override
	public void run() {
		// Pausing and dropping queued message 1 keeps a refresh from redrawing the layout while it
		// fades out.
		sprite.task.activity.paused = true;
		// stop the pending refresh message
		sprite.task.activity.uiHandler.removeMessages(1);
		
		sprite.task.activity.rotateLayout.startAnimation(fadeAnimation);
		sprite.task.activity.rotateLayout.setVisibility(View.INVISIBLE);
		// The seek and volume rings hide with the buttons, so taps reach the circle's sprites.
		sprite.task.activity.findViewById(R.id.pager_rotate_layer).setVisibility(View.INVISIBLE);
	}
	
}
