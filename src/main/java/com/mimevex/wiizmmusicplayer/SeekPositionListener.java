/*
 * Turns drags on the lock screen's seek bar into throttled seeks in the music service. Touch start
 * resets the throttle and marks a drag in progress. Progress changes from the user seek at most
 * once per 250 ms, and positionOverride keeps the target while the finger is down; touch end
 * clears both.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.custom.view.LandscapeModeSeekBar;

class SeekPositionListener implements  com.mimevex.wiizmmusicplayer.custom.view.SeekBarListener{
	final PlaybackLockScreen lockScreen;
	SeekPositionListener(PlaybackLockScreen lockScreen){
		this.lockScreen = lockScreen;
	}
	@Override
	public void onStartTrackingTouch(LandscapeModeSeekBar seekBar) {
        // Resetting lastSeekTime to 0 lets the first move of a drag seek at once.
        lockScreen.lastSeekTime = 0;
        lockScreen.touchActive = true;
		
	}

	@Override
	public void onProgressChanged(LandscapeModeSeekBar seekBar, int progress,
			boolean fromuser) {
        if (fromuser && lockScreen.musicService != null) {
            // Seeks happen only on screen index 0 and while no refresh is pending; a player button
            // click clears pendingRefresh.
            if (PlaybackLockScreen.screenIndex == 0 && !PlaybackLockScreen.pendingRefresh) {
                long current = SystemClock.elapsedRealtime();

                // throttle seeks to one every 250 ms
                if (current-lockScreen.lastSeekTime > 250) {
                    lockScreen.lastSeekTime = current;
                    // Progress runs from 0 to 1000, so duration 240000 with progress 500 gives
                    // 120000; multiplying before dividing keeps small progress values from
                    // truncating to zero.
                    lockScreen.positionOverride = (lockScreen.trackDuration * progress) / 1000;

                    try {
                        lockScreen.musicService.seekTo(lockScreen.positionOverride);
                    } catch (RemoteException ex) {
                        Log.e("PlaybackLockScreen","mService.seek() 호출시 예외발생~!!");
                    }

                    // Outside a drag, the progress is redrawn now and the override dropped; during
                    // a drag the override stays until onStopTrackingTouch.
                    if (!lockScreen.touchActive) {
                      lockScreen.refreshProgress();
                        lockScreen.positionOverride = -1;
                    }
                }
            }
        }
		
	}

	@Override
	public void onStopTrackingTouch(LandscapeModeSeekBar seekBar) {
        lockScreen.positionOverride = -1;
        lockScreen.touchActive = false;
		
	}
}
