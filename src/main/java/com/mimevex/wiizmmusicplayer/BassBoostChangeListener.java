/*
 * Pushes the bass knob position to the application's BassBoost effect. On every turn the effect is
 * also enabled or disabled to match the equalizer-enable preference.
 */
package com.mimevex.wiizmmusicplayer;

import android.media.audiofx.BassBoost;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.custom.view.RotateChangeListener;

class BassBoostChangeListener implements RotateChangeListener {
    final VolumeControlFragment volumeFragment;

    BassBoostChangeListener(VolumeControlFragment volumeControlFragment) {
        this.volumeFragment = volumeControlFragment;
    }

    @Override
    public void onRotateChanged(int progress) {
        try {
            BassBoost bassBoost = ((MusicApplication) this.volumeFragment.getActivity().getApplicationContext()).getBassBoost();
            // Strength is only changed on devices that report strength support; the knob's 0 to
            // 1000 range matches the BassBoost strength scale.
            if (bassBoost != null && bassBoost.getStrengthSupported()) {
                bassBoost.setEnabled(MusicUtils.getBooleanPreference(this.volumeFragment.getActivity(), "pref_equalizer_enable", false));
                BassBoost.Settings properties = bassBoost.getProperties();
                // A Settings object parsed from the current properties keeps the other fields, and
                // only strength is replaced before setProperties and setStrength both apply it.
                BassBoost.Settings settings = new BassBoost.Settings(properties.toString());
                settings.strength = (short) progress;
                bassBoost.setProperties(settings);
                bassBoost.setStrength((short) progress);
            }
        } catch (Exception e) {
            // Any failure from the effect is logged and that knob change is dropped.
            Log.e("VolumeControlFragment", "mBassBoostView setOnRotateChangeListener error : " + e.getMessage());
        }
    }
}
