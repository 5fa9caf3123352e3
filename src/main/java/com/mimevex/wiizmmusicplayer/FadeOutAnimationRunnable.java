/*
 * Fades out the playback overlays before the queue appears. It hides open lyrics and marks them
 * for restoring, then fades the track info, and outside album mode the rotating layout, to
 * invisible.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.view.animation.AlphaAnimation;

class FadeOutAnimationRunnable implements Runnable {
	final PlaybackActivity activity;
	private final AlphaAnimation animation;
	FadeOutAnimationRunnable(PlaybackActivity activity, AlphaAnimation animation) {
		this.activity = activity;
		this.animation = animation;
	}
	
	@Override
	public void run() {
                if (activity.lyricVisible) {
                        activity.setLyricVisibility(activity.lyricLayer, false);
                        // hasQueue tells RestoreModifierRunnable to show the lyrics again after
                        // the fade-in.
                        activity.hasQueue = true;
                }
                animation.setDuration(500);
                activity.trackInfoView.startAnimation(animation);
                // INVISIBLE keeps the view's layout space, so the surrounding layout does not
                // shift while it is hidden.
                activity.trackInfoView.setVisibility(View.INVISIBLE);
                if (!PlaybackActivity.albumMode) {
                        activity.rotateLayout.startAnimation(animation);
                        activity.rotateLayout.setVisibility(View.INVISIBLE);
                }
	}
}
