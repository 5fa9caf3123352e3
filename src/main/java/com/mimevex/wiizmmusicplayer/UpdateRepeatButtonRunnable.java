/*
 * Runnable that refreshes the lock screen's repeat button, passing true, whenever it is run.
 */
package com.mimevex.wiizmmusicplayer;

class UpdateRepeatButtonRunnable implements Runnable{
	final PlaybackLockScreen lockScreen;
	UpdateRepeatButtonRunnable(PlaybackLockScreen lockScreen){
		this.lockScreen = lockScreen;
	}
	@Override
	public void run() {
        // Passes true here, while the service-connect path passes false.
        lockScreen.updateRepeatButton(true);
	}
}
