/*
 * Opens the now-playing list in edit mode after the album-mode thumbnail fade ends. It first ends
 * the sprite update, releasing the engine lock only if this thread holds it, then switches the
 * toggle button to the collapse icon. The activity is reached through the chain
 * ThumbFadeOutEndListener, ThumbFadeOutListener, FadeOutAnimationListener.
 */
package com.mimevex.wiizmmusicplayer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

class ShowNowPlayingEditRunnable implements Runnable {
	final ThumbFadeOutEndListener parent;
	private final Button button;
	ShowNowPlayingEditRunnable(ThumbFadeOutEndListener listener, Button button) {
		this.parent = listener;
		this.button = button;
	}
	@Override
        public void run() {
                if (PlaybackActivity.spriteUpdating) {
                        if (PlaybackActivity.engineLock.isHeldByCurrentThread()) PlaybackActivity.engineLock.unlock();
                        PlaybackActivity.spriteUpdating = false;
                }
                // These keys select the now-playing playlist in edit mode, with the same values
                // ShowNowPlayingRunnable uses.
                Bundle data = new Bundle();
                data.putInt("categoryType", 6);
                data.putString("playlist", "nowplaying");
                data.putBoolean("editmode", true);
                parent.parent.listener.activity.showFragment(data, "PlaybackActivity");
                if (button != null) {
                        Drawable d = parent.parent.listener.activity.getResources().getDrawable(R.drawable.ic_navigation_collapse_mini);
                        button.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                }
        }
}
