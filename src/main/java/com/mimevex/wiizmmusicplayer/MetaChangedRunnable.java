/*
 * Posted after a metadata-change broadcast. It refreshes the track info, schedules a refresh with
 * argument 1, then updates the queue position, in that order.
 */
package com.mimevex.wiizmmusicplayer;

class MetaChangedRunnable implements Runnable{
	final PlaybackStateReceiver receiver;
	MetaChangedRunnable(PlaybackStateReceiver receiver){
		this.receiver = receiver;
	}
	@Override
	public void run() {
        receiver.lockScreen.updateTrackInfo();
        receiver.lockScreen.scheduleRefresh(1);
        receiver.lockScreen.updateQueuePosition();
	}
}
