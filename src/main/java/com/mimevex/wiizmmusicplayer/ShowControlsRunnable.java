package com.mimevex.wiizmmusicplayer;

class ShowControlsRunnable implements Runnable{
	final PlaybackLockScreen lockScreen;
	ShowControlsRunnable(PlaybackLockScreen lockScreen){
		this.lockScreen = lockScreen;
	}
	@Override
	public void run() {
        // Passes true here, while the service-connect path passes false.
        lockScreen.updateRepeatButton(true);
	}
}
