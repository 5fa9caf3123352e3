/*
 * Gives PortraitSeekBar a default listener whose three callbacks do nothing, so the bar can notify
 * before a real listener is set.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

class PortraitSeekBarAdapter implements PortraitSeekBarListener 
{
	final PortraitSeekBar bar;

	PortraitSeekBarAdapter(PortraitSeekBar seekBar)
	{
		super();
		bar = seekBar;
	}

	@Override
	public void onProgressChanged(PortraitSeekBar v, int progress, boolean byUser) 
	{
	}

	@Override
	public void onStartTracking(PortraitSeekBar v)
	{
	}

	@Override
	public void onStopTracking(PortraitSeekBar v) 
	{
	}
}
