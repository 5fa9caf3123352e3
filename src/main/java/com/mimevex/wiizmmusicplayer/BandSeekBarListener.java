/*
 * Applies one equalizer slider's movement to the audio effect and, for user drags, to the preset
 * selected in the spinner. The slider's progress is inverted into a band level using the
 * fragment's maxBandLevel. That level is pushed to the Equalizer held by the application and then
 * written into the selected preset in the fragment's presets list.
 */
package com.mimevex.wiizmmusicplayer;

import android.media.audiofx.Equalizer;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.custom.view.PortraitSeekBar;
import com.mimevex.wiizmmusicplayer.custom.view.PortraitSeekBarListener;

class BandSeekBarListener implements PortraitSeekBarListener {
    final EqualizerFragment equalizerFragment;
    private final short bandIndex;

    BandSeekBarListener(EqualizerFragment equalizerFragment, short band) {
        this.equalizerFragment = equalizerFragment;
        this.bandIndex = band;
    }

    @Override
    public void onStartTracking(PortraitSeekBar portraitSeekBar) {
    }

    @Override
    public void onProgressChanged(PortraitSeekBar portraitSeekBar, int progress, boolean fromUser) {
        // Progress counts down from the maximum: with maxBandLevel 1500, progress 0 gives level
        // 1500 and progress 3000 gives -1500.
        short level = (short) -(progress - this.equalizerFragment.maxBandLevel);
        // The Equalizer is looked up through the application on every change, so a null one only
        // skips the effect update.
        Equalizer equalizer = ((MusicApplication) this.equalizerFragment.getActivity().getApplicationContext()).getEqualizer();
        if (equalizer != null) {
            try {
                equalizer.setBandLevel(this.bandIndex, level);
            } catch (Exception e) {
                Log.e("EqualizerFragment", "equalizer seekbar changed  error : " + e.getMessage());
            }
        }
        // Changes not marked as coming from the user update only the effect; the preset list is
        // edited only after setPresets has stored it.
        if (this.equalizerFragment.presets != null && fromUser) {
            EqualizerParcelable equalizerParcelable = (EqualizerParcelable) this.equalizerFragment.presets.get(this.equalizerFragment.presetSpinner.getSelectedItemPosition());
            int[] levels = equalizerParcelable.getBandLevels();
            // The band index is also the position in the preset's level array, so that array needs
            // an entry for every slider.
            levels[this.bandIndex] = level;
            equalizerParcelable.setBandLevels(levels);
            this.equalizerFragment.presets.set(this.equalizerFragment.presetSpinner.getSelectedItemPosition(), equalizerParcelable);
        }
    }

    @Override
    public void onStopTracking(PortraitSeekBar portraitSeekBar) {
    }
}
