/*
 * Drives seek bar refreshes: message 1 carries the bar to update. updateProgress returns -1 to
 * stop, which removes pending message-1 updates; any other value is passed to applyProgress.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.os.Handler;
import android.os.Message;

import com.mimevex.wiizmmusicplayer.custom.view.LandscapeModeSeekBar;

class ProgressUpdateHandler extends Handler {
	final LibraryTrackList fragment;
	
	ProgressUpdateHandler(LibraryTrackList fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			long next = LibraryTrackList.updateProgress(fragment,
					(LandscapeModeSeekBar) msg.obj);
			if (next == -1) {
				fragment.progressHandler.removeMessages(1);
			} else {
				LibraryTrackList.applyProgress(fragment,
						(LandscapeModeSeekBar) msg.obj, next);
			}
			break;

		default:
			break;
		}
	}
}
