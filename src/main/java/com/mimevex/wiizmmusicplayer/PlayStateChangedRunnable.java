/*
 * Posted after a play-state broadcast; it redraws the lock screen's play button through the lock
 * screen's handler.
 */
package com.mimevex.wiizmmusicplayer;

class PlayStateChangedRunnable implements Runnable{
	final PlaybackStateReceiver receiver;
	
	PlayStateChangedRunnable(PlaybackStateReceiver receiver){
		this.receiver = receiver;
	}

	@Override
	public void run() {
        receiver.lockScreen.refreshPlayButton();
	}
}
