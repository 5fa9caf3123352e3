/*
 * Forwards each touch-driven progress change of a RotaryKnob to ContextUtil.setMusicVolume with no
 * scaling in between. It takes the fragment's activity as the context at the moment of each
 * change.
 */
package com.mimevex.wiizmmusicplayer;

import com.mimevex.wiizmmusicplayer.custom.view.RotateChangeListener;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

/**
 * Passes knob progress straight through as the music volume. The range 0..max is set by
 * VolumeControlFragment.
 */
class VolumeKnobListener implements RotateChangeListener {
    final VolumeControlFragment volumeFragment;

    VolumeKnobListener(VolumeControlFragment volumeControlFragment) {
        this.volumeFragment = volumeControlFragment;
    }

    @Override
    public void onRotateChanged(int progress) {
        ContextUtil.setMusicVolume(this.volumeFragment.getActivity(), progress);
    }
}
