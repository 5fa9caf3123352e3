/*
 * Moves the equalizer sliders to the levels of the preset picked in the spinner.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.widget.AdapterView;

class EqualizerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final EqualizerFragment fragment;

    EqualizerItemSelectedListener(EqualizerFragment equalizerFragment) {
        this.fragment = equalizerFragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        EqualizerParcelable equalizerParcelable = (EqualizerParcelable) this.fragment.presets.get(position);
        int[] levels = equalizerParcelable.getBandLevels();
        // Only bands listed in the preset's indices are moved, and each index picks both the
        // slider and the level; a preset listing bands 0 and 2 leaves the other sliders where they
        // were. Progress is maxBandLevel minus the level, the same rule the slider listeners
        // invert.
        int[] bands = equalizerParcelable.getBandIndices();
        int length = bands.length;
        int index = 0;
        while (index < length) {
            int band = bands[index];
            this.fragment.bandSliders[band].setProgress(this.fragment.maxBandLevel - levels[band]);
            index++;
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
