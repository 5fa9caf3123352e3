package com.mimevex.wiizmmusicplayer;

class ShowProgressRunnable implements Runnable{
	final PlaybackLockScreen lockScreen;
	ShowProgressRunnable(PlaybackLockScreen lockScreen){
		this.lockScreen = lockScreen;
	}
	@Override
	public void run() {
        // Updates the shuffle button with true; the service-connect path passes false.
        lockScreen.updateShuffleButton(true);
	}
}
