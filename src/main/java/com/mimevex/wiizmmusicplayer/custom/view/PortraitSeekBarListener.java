/*
 * Declares the callbacks PortraitSeekBar makes when a drag starts, when progress is reported, and
 * when a drag ends.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

public interface PortraitSeekBarListener 
{
	public void onStartTracking(PortraitSeekBar seekBar);
	
	public void onProgressChanged(PortraitSeekBar seekBar, int progress, boolean fromUser);

	public void onStopTracking(PortraitSeekBar seekBar);
	
}
