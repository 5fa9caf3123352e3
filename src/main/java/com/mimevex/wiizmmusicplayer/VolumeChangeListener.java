/*
 * Passes every progress value of the round volume bar to ContextUtil.setMusicVolume with the
 * application context, including changes not made by the user; the start and stop of tracking do
 * nothing.
 */
package com.mimevex.wiizmmusicplayer;

import com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBar;
import com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBarListener;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

class VolumeChangeListener implements RoundSeekBarListener {
    final PlaybackActivity activity;

    VolumeChangeListener(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override // com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBarListener
    public void onStartTracking(RoundSeekBar roundSeekBar) {
    }

    @Override // com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBarListener
    public void onProgressChanged(RoundSeekBar roundSeekBar, int progress, boolean fromUser) {
        // No conversion or range check happens here, so the bar's range must match what
        // setMusicVolume expects.
        ContextUtil.setMusicVolume(this.activity.getApplicationContext(), progress);
    }

    @Override // com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBarListener
    public void onStopTracking(RoundSeekBar roundSeekBar) {
    }
}
