/*
 * Turns the noise suppressor effect on or off with the checkbox, and does nothing while the
 * activity has no effect object.
 */
package com.mimevex.wiizmmusicplayer;

import android.widget.CompoundButton;

class NoiseSuppressorCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final PlayerEqualizerActivity activity;

    NoiseSuppressorCheckListener(PlayerEqualizerActivity activity)
    {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(activity.noiseSuppressor != null)
            activity.noiseSuppressor.setEnabled(isChecked);
    }
}
