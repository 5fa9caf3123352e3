package com.mimevex.wiizmmusicplayer;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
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
	 * Removes by list position. Preset ids are list positions, so the later presets take the id
	 * one lower; their rows are deleted from the removed id on and written again.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		
		if(presetFragment != null)
		{
		int position = presetFragment.getSelectedPresetPosition();
		activity.presets.remove(position);
		for(int j = position; j < activity.presets.size(); j++)
			((EqualizerParcelable)activity.presets.get(j)).setId(j);
		String[] fromId = {String.valueOf(position)};
		SQLiteDatabase database = activity.musicApplication.getDatabase().database;
		database.delete("equalizer", "_id >= ?", fromId);
		database.delete("equalizer_presetband", "_id >= ?", fromId);
		presetFragment.updatePresets(activity.presets);
		activity.savePreset();
		Toast.makeText(activity, R.string.equalizer_delete_complete_preset_dialog_msg, Toast.LENGTH_SHORT).show();
		}
	}
}
