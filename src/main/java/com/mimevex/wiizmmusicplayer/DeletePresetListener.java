package com.mimevex.wiizmmusicplayer;

import android.content.DialogInterface;
import android.widget.Toast;

class DeletePresetListener implements android.content.DialogInterface.OnClickListener
{

	final PlayerEqualizerActivity activity;
	
	DeletePresetListener(PlayerEqualizerActivity activity, EqualizerFragment fragment)
	{
		this.activity = activity;
		presetFragment = fragment;
	}
	
	private final EqualizerFragment presetFragment;
	
	/**
	 * Removes by list position. Later presets shift down one place, and their stored ids are not
	 * changed here.
	 */
	public void onClick(DialogInterface dialoginterface, int i)
	{
		
		if(presetFragment != null)
		{
		activity.presets.remove(presetFragment.getSelectedPresetPosition());
		presetFragment.updatePresets(activity.presets);
		Toast.makeText(activity, R.string.equalizer_delete_complete_preset_dialog_msg, 0).show();
		}
	}
}
