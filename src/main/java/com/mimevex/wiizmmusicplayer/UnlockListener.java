/*
 * Callback the lock screen's panel uses to show or hide the two unlock buttons and to leave the
 * screen. fadeIn and fadeOut run a 600 ms alpha animation on both buttons and then set their final
 * visibility. Both unlock paths re-enable the keyguard, finish the lock screen and return true.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.mimevex.wiizmmusicplayer.custom.view.PanelVisibilityCallback;

class UnlockListener implements PanelVisibilityCallback{
	final PlaybackLockScreen lockScreen;

	UnlockListener(PlaybackLockScreen context){
		lockScreen = context;
	}

	@Override
	public boolean isTouchLocked() {
		// Always false, so the panel is never told that touches are locked.
		return false ;
	}

	@Override
	public void fadeIn() {
		AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(600);
		// One animation object is shared by both buttons so they fade together.
		lockScreen.unlockLeftButton.startAnimation(fadeInAnimation);
		lockScreen.unlockRightButton.startAnimation(fadeInAnimation);

		lockScreen.unlockLeftButton.setVisibility(View.VISIBLE);
		lockScreen.unlockRightButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void fadeOut() {
		AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(600);
		lockScreen.unlockLeftButton.startAnimation(fadeOutAnimation);
		lockScreen.unlockRightButton.startAnimation(fadeOutAnimation);

		// GONE, not INVISIBLE, so the hidden buttons also take no layout space.
		lockScreen.unlockLeftButton.setVisibility(View.GONE);
		lockScreen.unlockRightButton.setVisibility(View.GONE);
	}

	@Override
	public boolean unlockAndExit() {

		lockScreen.keyguardLock.reenableKeyguard();
		lockScreen.finish();
		return true ;
	}

	@Override
	public boolean unlockAndExitBack() {

		// Same steps as unlockAndExit; the back path ends the screen in the same way.
		lockScreen.keyguardLock.reenableKeyguard();
		lockScreen.finish();
		return true ;
	}
}
