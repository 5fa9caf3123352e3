/*
 * Adds a preset named from the dialog's text field to the activity's preset list, refreshes the
 * equalizer fragment from that list, saves the presets and shows a toast. A blank name adds
 * nothing.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class AddPresetListener implements android.content.DialogInterface.OnClickListener
{
	
	final PlayerEqualizerActivity activity;
	
	AddPresetListener(PlayerEqualizerActivity activity, EditText presetInputName)
	{
		this.activity = activity;
		nameInput = presetInputName;
	}
	
	private final EditText nameInput;
	
	public void onClick(DialogInterface dialog, int which)
	{
		EqualizerParcelable presetParcelable;
		// The new id is the list size before adding, which is the preset's index once appended:
		// with presets at ids 0 to 2, the new one gets 3.
		int presetId = activity.presets.size();
		String presetName = nameInput.getText().toString();
		
		if(presetName != null && presetName.length() > 0)
		{
			presetParcelable = new EqualizerParcelable();
			presetParcelable.setId(presetId);
			presetParcelable.setName(presetName);
			// A new preset has five bands numbered 0 to 4, all at level 0.
			int bands[] = {0, 1, 2, 3, 4};
			int bandLevels[] = new int[5];
			presetParcelable.setBands(bands);
			presetParcelable.setBandLevels(bandLevels);

			activity.presets.add(presetParcelable);
			EqualizerFragment fragment = (EqualizerFragment)
					activity.getSupportFragmentManager().findFragmentByTag("equalizer");
			// The fragment is refreshed from the updated list before the presets are saved.
			fragment.updatePresets(activity.presets);
			activity.savePreset();
			Toast.makeText(activity, R.string.equalizer_edit_complete_preset_dialog_msg, Toast.LENGTH_SHORT).show();
		}
	}
}
