/*
 * Applies the reverb preset chosen in a spinner to the activity's PresetReverb effect, after
 * setting the effect's enabled state from the pref_equalizer_enable preference. It acts only when
 * the effect exists and this instance has control of it. Runtime errors from the effect are logged
 * and not rethrown.
 */
package com.mimevex.wiizmmusicplayer;

import android.media.audiofx.PresetReverb;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ReverbSelectListener implements android.widget.AdapterView.OnItemSelectedListener
{
	final PlayerEqualizerActivity activity;
	
	ReverbSelectListener(PlayerEqualizerActivity activity)
	{
		this.activity = activity;
	}
	public void onItemSelected(AdapterView parent, View view, int position, long id)
	{
		android.media.audiofx.PresetReverb.Settings settings;
		PresetReverb presetreverb;
		try
		{
			// Without control of the effect, nothing is changed.
			if(activity.presetReverb != null && activity.presetReverb.hasControl())
			{
				activity.presetReverb.setEnabled(MusicUtils.getBooleanPreference(activity, "pref_equalizer_enable", false));
				settings = activity.presetReverb.getProperties();
				// The current settings are copied through their string form, so a separate
				// Settings object can be changed and applied.
				android.media.audiofx.PresetReverb.Settings settings2 = new android.media.audiofx.PresetReverb.Settings(settings.toString());
				// Position 0 gives preset 0, and positions 1 to 6 give presets 6 down to 1, so
				// position 2 gives 5. Each branch applies the preset through both setProperties
				// and setPreset. Other positions change only the enabled state.
				if(position == 0)
				{
					settings2.preset = 0;
					presetreverb = activity.presetReverb;
					presetreverb.setProperties(settings2);
					activity.presetReverb.setPreset((short)0);
				}
				
				else if(position == 1)
				{
					settings2.preset = 6;
					presetreverb = activity.presetReverb;
					presetreverb.setProperties(settings2);
					activity.presetReverb.setPreset((short)6);
				}
				
				else if(position == 2)
				{
					settings2.preset = 5;
					presetreverb = activity.presetReverb;
					presetreverb.setProperties(settings2);
					activity.presetReverb.setPreset((short)5);
				}

				else if(position == 3)
				{
					settings2.preset = 4;
					presetreverb = activity.presetReverb;
					presetreverb.setProperties(settings2);
					activity.presetReverb.setPreset((short)4);
				}

				else if(position == 4)
				{
					settings2.preset = 3;
					presetreverb = activity.presetReverb;
					presetreverb.setProperties(settings2);
					activity.presetReverb.setPreset((short)3);
				}

				else if(position == 5)
				{
					settings2.preset = 2;
					presetreverb = activity.presetReverb;
					presetreverb.setProperties(settings2);
					activity.presetReverb.setPreset((short)2);
				}

				else if(position == 6)
				{
					settings2.preset = 1;
					presetreverb = activity.presetReverb;
					presetreverb.setProperties(settings2);
					activity.presetReverb.setPreset((short)1);
				}
			}
			

		}
		catch(IllegalStateException ex)
		{
			Log.e("PlayerEqualizerActivity", (new StringBuilder()).append("mPresetReverb IllegalStateException error : ").append(ex.getMessage()).toString());
			return;
		}
		catch(IllegalArgumentException ex)
		{
			Log.e("PlayerEqualizerActivity", (new StringBuilder()).append("mPresetReverb IllegalArgumentException error : ").append(ex.getMessage()).toString());
			return;
		}
		catch(UnsupportedOperationException ex)
		{
			Log.e("PlayerEqualizerActivity", (new StringBuilder()).append("mPresetReverb UnsupportedOperationException error : ").append(ex.getMessage()).toString());
			return;
		}
		catch(RuntimeException ex)
		{
			// Catches any other runtime error. This handler comes last because the three above are
			// its subclasses, and Java rejects a subclass catch placed after its superclass.
			Log.e("PlayerEqualizerActivity", (new StringBuilder()).append("mPresetReverb RuntimeException error : ").append(ex.getMessage()).toString());
		}
	}
	
	/**
	 * When nothing is selected, the effect is left as it is.
	 */
	public void onNothingSelected(AdapterView parent)
	{
	}
}
