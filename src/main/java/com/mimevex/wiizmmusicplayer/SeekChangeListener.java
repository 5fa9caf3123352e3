/*
 * Maps drags on the round seek bar to seeks in the bound service. While a touch is tracked,
 * seekOverride holds the target position. Stopping the touch clears both the override and the
 * tracking flag. Changes not caused by the user are ignored.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.SystemClock;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBar;
import com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBarListener;

class SeekChangeListener implements RoundSeekBarListener {
    final PlaybackActivity activity;

    SeekChangeListener(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override // com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBarListener
    public void onStartTracking(RoundSeekBar roundSeekBar) {
        // Zero makes the next elapsed-time check pass, so the first drag step seeks without
        // waiting.
        this.activity.lastSeekTime = 0;
        this.activity.trackingTouch = true;
    }

    @Override // com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBarListener
    public void onProgressChanged(RoundSeekBar roundSeekBar, int progress, boolean fromUser) {
        if (fromUser && this.activity.playbackService != null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // seek at most once every 250 ms while dragging
            if (elapsedRealtime - this.activity.lastSeekTime > 250) {
                this.activity.lastSeekTime = elapsedRealtime;
                // Progress runs from 0 to 1000; for a 240000 ms track, progress 250 gives 60000
                // ms.
                this.activity.seekOverride = (this.activity.trackDuration * ((long) progress)) / 1000;
                try {
                    if (this.activity.playbackService != null) {
                        this.activity.playbackService.seekTo(this.activity.seekOverride);
                    }
                } catch (Exception e) {
                    Log.e("PlaybackActivity", "mService.seek() 호출시 예외발생~!!" + e.getMessage());
                }
                // Outside a tracked touch, the display refreshes at once and the override is
                // dropped; during a touch the override stays until onStopTracking.
                if (!this.activity.trackingTouch) {
                    this.activity.refreshProgress();
                    this.activity.seekOverride = -1;
                }
            }
        }
    }

    @Override // com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBarListener
    public void onStopTracking(RoundSeekBar roundSeekBar) {
        this.activity.seekOverride = -1;
        this.activity.trackingTouch = false;
    }
}
