/*
 * Restores the playback view after the queue fragment closes. It hides the fragment, switches the
 * toggle button to the expand icon and fades the track info back in, along with the rotating
 * layout outside album mode. One AlphaAnimation instance drives both views.
 */
package com.mimevex.wiizmmusicplayer;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

class ExpandRunnable implements Runnable {
	final PlaybackActivity activity;
	private final Button button;
	private final AlphaAnimation animation;
	ExpandRunnable(PlaybackActivity activity, Button button, AlphaAnimation animation) {
		this.activity = activity;
		this.button = button;
		this.animation = animation;
	}
	
	@Override
	public void run() {
                activity.hideFragment(null, "PlaybackActivity");
                // The button is optional; without it only the views change.
                if (button != null) {
                        Drawable d = activity.getResources().getDrawable(R.drawable.ic_navigation_expand_mini);
                        button.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                }
                if (!PlaybackActivity.albumMode) {
                        activity.rotateLayout.startAnimation(animation);
                        activity.rotateLayout.setVisibility(View.VISIBLE);
                }
                // The duration is set to 500 ms before the track info view starts the animation.
                animation.setDuration(500);
                activity.trackInfoView.startAnimation(animation);
                activity.trackInfoView.setVisibility(View.VISIBLE);
	}
}
