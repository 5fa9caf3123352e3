/*
 * Each run updates the lock screen's track text and queue position before its progress, and the
 * delay that refreshProgress returns sets when scheduleRefresh runs the next pass.
 */
package com.mimevex.wiizmmusicplayer;

class LockScreenRefreshRunnable implements Runnable{
	final PlaybackLockScreen lockScreen;
	LockScreenRefreshRunnable(PlaybackLockScreen lockScreen){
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
