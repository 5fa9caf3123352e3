/*
 * Does nothing when the add-preset dialog's cancel button is clicked, so no preset is added.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.DialogInterface;

class AddPresetCancelListener implements android.content.DialogInterface.OnClickListener
{

	final PlayerEqualizerActivity activity;
	
	AddPresetCancelListener(PlayerEqualizerActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
