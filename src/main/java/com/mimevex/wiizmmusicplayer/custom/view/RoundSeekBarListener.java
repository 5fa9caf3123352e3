/*
 * Declares the drag-start, progress and drag-end callbacks that RoundSeekBar makes from touches
 * and setProgress.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

public interface RoundSeekBarListener 
{
	public void onStartTracking(RoundSeekBar seekBar);
	
	public void onProgressChanged(RoundSeekBar seekBar, int progress, boolean fromUser);

	public void onStopTracking(RoundSeekBar seekBar);
	
}
