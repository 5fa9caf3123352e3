/*
 * Runnable that refreshes the lock screen's shuffle button, passing true, whenever it is run.
 */
package com.mimevex.wiizmmusicplayer;

class UpdateShuffleButtonRunnable implements Runnable{
	final PlaybackLockScreen lockScreen;
	UpdateShuffleButtonRunnable(PlaybackLockScreen lockScreen){
		this.lockScreen = lockScreen;
	}
	@Override
	public void run() {
        // Updates the shuffle button with true; the service-connect path passes false.
        lockScreen.updateShuffleButton(true);
	}
}
