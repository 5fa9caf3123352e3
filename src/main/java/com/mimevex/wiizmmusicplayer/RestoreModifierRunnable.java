/*
 * Runs on the UI thread once the selected sprite has faded back in. It re-shows lyrics hidden by
 * the fade-out and ends the sprite update.
 */
package com.mimevex.wiizmmusicplayer;

class RestoreModifierRunnable implements Runnable {
	final FadeInModifierListener parent;
	RestoreModifierRunnable(FadeInModifierListener listener) {
		this.parent = listener;
	}
	@Override
	public void run() {
		if (parent.parent.activity.hasQueue) {
			parent.parent.activity.setLyricVisibility(parent.parent.activity.lyricLayer, true);
			parent.parent.activity.hasQueue = false;
		}
                if (PlaybackActivity.spriteUpdating) {
                    // Unlocks only when this thread holds the lock, since unlocking a lock held
                    // elsewhere would throw.
                    if (PlaybackActivity.engineLock.isHeldByCurrentThread()) PlaybackActivity.engineLock.unlock();
                    PlaybackActivity.spriteUpdating = false;
                }
	}
}
