/*
 * Callbacks for touch tracking start and stop and progress changes of a LandscapeModeSeekBar.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

public interface SeekBarListener {
	public void onStartTrackingTouch(LandscapeModeSeekBar seekBar);

	public void onProgressChanged(LandscapeModeSeekBar seekBar, int progress,
			boolean fromUser);

	public void onStopTrackingTouch(LandscapeModeSeekBar seekBar);	
}
