/*
 * Single-method callback; RotaryKnob passes a progress already clamped to 0..maxProgress.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

/**
 * Told by RotaryKnob when a turn by touch changes its progress.
 */
public interface RotateChangeListener {
	public void onRotateChanged(int progress);
}
