/*
 * Does nothing when the delete-preset dialog's cancel button is clicked, so the preset list is
 * left unchanged.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.DialogInterface;

class DeletePresetCancelListener implements android.content.DialogInterface.OnClickListener
{

	final PlayerEqualizerActivity activity;
	
	DeletePresetCancelListener(PlayerEqualizerActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
