/*
 * Implements every SeekBarListener callback as a no-op and keeps the seek bar it is given. A
 * subclass can then override only the callbacks it needs.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

class SeekBarListenerAdapter implements SeekBarListener {

	final LandscapeModeSeekBar seekBar;
	
	SeekBarListenerAdapter(LandscapeModeSeekBar seek) {
		seekBar = seek;
	}		
	
	@Override
	public void onProgressChanged(LandscapeModeSeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(LandscapeModeSeekBar seekBar) {		
	}

	@Override
	public void onStopTrackingTouch(LandscapeModeSeekBar seekBar) {
	}

}
