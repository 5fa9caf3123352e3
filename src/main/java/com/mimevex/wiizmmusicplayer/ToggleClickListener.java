/*
 * Flips a toggle button's Boolean tag and animates the button to the track-list closed or open
 * state, but only when the engine lock is free. The lock and the sprite-updating flag stay set
 * after this returns, and the timer callbacks that end the animations release them.
 */
package com.mimevex.wiizmmusicplayer;

import android.util.Log;
import android.view.View;
import android.widget.Button;

class ToggleClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    ToggleClickListener(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override
    public void onClick(View view) {
        // tryLock makes a tap during a running animation do nothing, instead of making it wait.
        if (PlaybackActivity.engineLock.tryLock()) {
            PlaybackActivity.spriteUpdating = true;
            try {
                view.setSoundEffectsEnabled(true);
                // The tag must already hold a Boolean, or the cast throws and the failure is only
                // logged.
                boolean selected = !((Boolean) view.getTag()).booleanValue();
                view.setTag(Boolean.valueOf(selected));
                if (selected) {
                    this.activity.trackListOpen = false;
                    this.activity.animateButton((Button) view, false);
                    return;
                }
                this.activity.trackListOpen = true;
                this.activity.animateButton((Button) view, true);
            } catch (Exception e) {
                Log.e("PlaybackActivity", "mService.setQueuePosition() 호출시 예외 발생~!!", e);
            }
        }
    }
}
