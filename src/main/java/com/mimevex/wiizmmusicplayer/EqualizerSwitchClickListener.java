/*
 * Turns the equalizer on or off from a button click. The state is kept in the button's tag and in
 * the pref_equalizer_enable preference, and the button image is swapped to match. Turning it on
 * also saves the current reverb, virtualizer, noise suppressor, equalizer and bass boost settings.
 * Either way, the service is told the new state and the effect objects are reloaded from the
 * application.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

class EqualizerSwitchClickListener implements android.view.View.OnClickListener
{

	final PlayerEqualizerActivity activity;

    EqualizerSwitchClickListener(PlayerEqualizerActivity activity)
    {
        this.activity = activity;
    }


	/**
	 * The button's tag holds the current on/off state as a Boolean and must be set before the
	 * first click.
	 */
	public void onClick(View view)
	{
		boolean enabled;
		// A true tag means the equalizer is on now, so this branch turns it off.
		if(((Boolean)activity.eqSwitch.getTag()).booleanValue())
		{
			MusicUtils.setPreference(activity, "pref_equalizer_enable", false);
			activity.eqSwitch.setTag(Boolean.valueOf(false));
			((ImageButton)view).setImageResource(R.drawable.switch_light_off);
			Toast.makeText(activity, R.string.disabled_equalizer, Toast.LENGTH_SHORT).show();
			enabled = false;
		} else
		{
			MusicUtils.setPreference(activity, "pref_equalizer_enable", true);
			activity.eqSwitch.setTag(Boolean.valueOf(true));
			((ImageButton)view).setImageResource(R.drawable.switch_light_on);
			Toast.makeText(activity, R.string.enabled_equalizer, Toast.LENGTH_SHORT).show();
			// Turning it on stores the values the controls show right now as preferences.
			MusicUtils.putIntPreference(activity, "pref_equalizer_preset_reverb", activity.presetReverbSpinner.getSelectedItemPosition());
			MusicUtils.putIntPreference(activity, "pref_equalizer_virtualizer", activity.virtualizerSeekBar.getProgress());
			MusicUtils.setPreference(activity, "pref_equalizer_noise", activity.noiseSuppressorCheckBox.isChecked());
			EqualizerFragment musicFragment = (EqualizerFragment)
					activity.getSupportFragmentManager().findFragmentByTag("equalizer");
			// Each fragment is looked up by tag and saved only when it is present.
			if(musicFragment != null)
			musicFragment.savePreferences();
			VolumeControlFragment volFragment = (VolumeControlFragment)
					activity.getSupportFragmentManager().findFragmentByTag("volume");
			if(volFragment != null)
				volFragment.saveBassBoost();
			enabled = true;
		}
		try
		{
			// With no bound service the remote call is skipped, but the effects are still
			// reloaded.
			if(activity.musicService != null)
			activity.musicService.setEqualizerEnabled(enabled);
			// The effect objects are re-read after the switch. A RemoteException from the service
			// call skips this reload and is only logged.
			activity.virtualizer = activity.musicApplication.getVirtualizer();
			activity.presetReverb = activity.musicApplication.getPresetReverb();
			activity.noiseSuppressor = activity.musicApplication.getNoiseSuppressor();
			return;
		}
		catch(RemoteException e)
		{
			Log.e("PlayerEqualizerActivity", (new StringBuilder()).append("onCreate error : ").append(e.getMessage()).toString());
		}
	}
}
