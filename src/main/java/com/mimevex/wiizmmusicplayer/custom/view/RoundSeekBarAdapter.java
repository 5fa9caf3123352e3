/*
 * Provides RoundSeekBar's default listener, whose three callbacks are empty so the bar can notify
 * before a real listener is set.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

class RoundSeekBarAdapter implements RoundSeekBarListener {
	
	final RoundSeekBar bar;
	
	RoundSeekBarAdapter(RoundSeekBar seekBar) 
	{
		super();
		bar = seekBar;
	}
	
	@Override
	public void onProgressChanged(RoundSeekBar v, int progress, boolean byUser) 
	{

	}

	@Override
	public void onStartTracking(RoundSeekBar v) 
	{

	}

	@Override
	public void onStopTracking(RoundSeekBar v) 
	{

	}
}
