/*
 * Opens the now-playing list in edit mode right after the selected sprite fades out when not in
 * album mode. It ends the sprite update, releasing the engine lock only if this thread holds it,
 * then shows the fragment and switches the button to the collapse icon.
 */
package com.mimevex.wiizmmusicplayer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;

class ShowNowPlayingRunnable implements Runnable {
	final ThumbFadeOutListener parent;
	private final Button button;
	ShowNowPlayingRunnable(ThumbFadeOutListener listener, Button button) {
		this.parent = listener;
		this.button = button;
	}
	@Override
	public void run() {
                if (PlaybackActivity.spriteUpdating) {
                    if (PlaybackActivity.engineLock.isHeldByCurrentThread()) PlaybackActivity.engineLock.unlock();
                    PlaybackActivity.spriteUpdating = false;
                }
		Bundle data = new Bundle();
		data.putInt("categoryType", 6);
		data.putString("playlist", "nowplaying");
		data.putBoolean("editmode", true);
		parent.listener.activity.showFragment(data, "PlaybackActivity");
		// The button is optional; without it only the fragment is shown.
		if (button!= null) {
			Drawable d = parent.listener.activity.getResources().getDrawable(R.drawable.ic_navigation_collapse_mini);
			button.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		}
	}
}
