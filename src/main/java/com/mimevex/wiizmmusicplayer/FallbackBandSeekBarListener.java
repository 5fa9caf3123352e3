/*
 * Handles slider changes for the columns built when the fragment found no Equalizer. It behaves as
 * BandSeekBarListener does: progress is inverted into a level, the level goes to the application's
 * Equalizer, and user changes are written into the preset selected in the spinner.
 */
package com.mimevex.wiizmmusicplayer;

import android.media.audiofx.Equalizer;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.custom.view.PortraitSeekBar;
import com.mimevex.wiizmmusicplayer.custom.view.PortraitSeekBarListener;

class FallbackBandSeekBarListener implements PortraitSeekBarListener {
    final EqualizerFragment equalizerFragment;
    private final short bandIndex;

    FallbackBandSeekBarListener(EqualizerFragment equalizerFragment, short band) {
        this.equalizerFragment = equalizerFragment;
        this.bandIndex = band;
    }

    @Override
    public void onStartTracking(PortraitSeekBar portraitSeekBar) {
    }

    @Override
    public void onProgressChanged(PortraitSeekBar portraitSeekBar, int progress, boolean fromUser) {
        // Level = maxBandLevel - progress; in this layout maxBandLevel is 1500, so progress 1500
        // gives 0 and progress 0 gives 1500.
        short level = (short) -(progress - this.equalizerFragment.maxBandLevel);
        // The Equalizer is fetched again on each change, so one that is null only skips the effect
        // update while the preset is still edited.
        Equalizer equalizer = ((MusicApplication) this.equalizerFragment.getActivity().getApplicationContext()).getEqualizer();
        if (equalizer != null) {
            try {
                equalizer.setBandLevel(this.bandIndex, level);
            } catch (Exception e) {
                Log.e("EqualizerFragment", "equalizer seekbar changed  error : " + e.getMessage());
            }
        }
        // Requires the presets stored by setPresets; until then only the effect is touched.
        if (this.equalizerFragment.presets != null && fromUser) {
            EqualizerParcelable equalizerParcelable = (EqualizerParcelable) this.equalizerFragment.presets.get(this.equalizerFragment.presetSpinner.getSelectedItemPosition());
            int[] levels = equalizerParcelable.getBandLevels();
            // bandIndex is the column's position, so the preset's level array needs an entry for
            // each column.
            levels[this.bandIndex] = level;
            equalizerParcelable.setBandLevels(levels);
            this.equalizerFragment.presets.set(this.equalizerFragment.presetSpinner.getSelectedItemPosition(), equalizerParcelable);
        }
    }

    @Override
    public void onStopTracking(PortraitSeekBar portraitSeekBar) {
    }
}
