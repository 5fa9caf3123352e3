/*
 * Keeps the mute button in step with the activity's soundMuted flag by swapping its icon and
 * showing a toast through the activity's shared toast. The view must be an ImageButton, and
 * because the runnable touches views it has to run on the UI thread.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.widget.ImageButton;

class MuteButtonUpdater implements Runnable {
    final PlaybackActivity activity;
    private final View view;

    MuteButtonUpdater(PlaybackActivity playbackActivity, View view) {
        this.activity = playbackActivity;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.activity.soundMuted) {
            ((ImageButton) this.view).setImageResource(R.drawable.ic_device_access_volume_muted);
            MusicUtils.showToast(this.activity, this.activity.toast, R.string.enabled_mutable);
            return;
        }
        ((ImageButton) this.view).setImageResource(R.drawable.ic_device_access_volume_on);
        MusicUtils.showToast(this.activity, this.activity.toast, R.string.disabled_mutable);
    }
}
