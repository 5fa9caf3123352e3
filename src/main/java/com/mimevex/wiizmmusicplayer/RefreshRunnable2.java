package com.mimevex.wiizmmusicplayer;

class RefreshRunnable2 implements Runnable{
	final PlaybackLockScreen lockScreen;
	RefreshRunnable2(PlaybackLockScreen lockScreen){
		this.lockScreen  = lockScreen ;
		
	}
	
	@Override
	public void run() {
        lockScreen.updateTrackInfo();
        lockScreen.updateQueuePosition();
        // refreshProgress returns the delay until the next run, so this task keeps rescheduling
        // itself.
        long next = lockScreen.refreshProgress();
        lockScreen.scheduleRefresh(next);

	}
	
}
