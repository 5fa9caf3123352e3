/*
 * Posted after a queue-change broadcast. It only updates the lock screen's queue position, while
 * the metadata runnable also refreshes the track info.
 */
package com.mimevex.wiizmmusicplayer;

class QueueChangedRunnable implements Runnable{
	final PlaybackStateReceiver receiver;
	
	QueueChangedRunnable(PlaybackStateReceiver receiver){
		this.receiver = receiver;
	}

	@Override
	public void run() {
        receiver.lockScreen.updateQueuePosition();
	}
}
