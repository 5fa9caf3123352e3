/*
 * Applies the seek bar position as the virtualizer strength on every change, whether it comes from
 * the user or from code, after setting the effect's enabled state from the pref_equalizer_enable
 * preference. Nothing happens when the activity has no virtualizer or the effect reports that
 * strength is not supported. Errors the effect throws are logged, not rethrown, and touch start
 * and stop are ignored.
 */
package com.mimevex.wiizmmusicplayer;

import android.util.Log;

import com.mimevex.wiizmmusicplayer.custom.view.LandscapeModeSeekBar;
import com.mimevex.wiizmmusicplayer.custom.view.SeekBarListener;

class VirtualizerSeekListener implements SeekBarListener
{

    final PlayerEqualizerActivity activity;

    VirtualizerSeekListener(PlayerEqualizerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(LandscapeModeSeekBar seekBar, int progress, boolean fromUser)
    {
            try
            {
                // The strength is changed only where the effect reports strength as supported.
                if( activity.virtualizer != null && activity.virtualizer.getStrengthSupported())
                {
                    boolean equalizerEnable = MusicUtils.getBooleanPreference(activity,"pref_equalizer_enable",false);
                    activity.virtualizer.setEnabled(equalizerEnable);
                    android.media.audiofx.Virtualizer.Settings settings = activity.virtualizer.getProperties();
                    // The current settings are copied through their string form, so only the
                    // strength differs in what is applied.
                    android.media.audiofx.Virtualizer.Settings settings2 = new android.media.audiofx.Virtualizer.Settings(settings.toString());

                    // The progress is cast to short, so it must stay within short range. For
                    // example, progress 500 becomes strength 500, both in the settings and in the
                    // setStrength call.
                    settings2.strength = (short)progress;
                    activity.virtualizer.setProperties(settings2);
                    activity.virtualizer.setStrength((short)progress);
                }
            }
            catch(IllegalStateException ex)
            {
                Log.e("PlayerEqualizerActivity", (new StringBuilder()).append("mVirtualizer IllegalStateException error : ").append(ex.getMessage()).toString());
            }
            catch(IllegalArgumentException ex)
            {
                Log.e("PlayerEqualizerActivity", (new StringBuilder()).append("mVirtualizer IllegalArgumentException error : ").append(ex.getMessage()).toString());
            }
            catch(UnsupportedOperationException ex)
            {
                Log.e("PlayerEqualizerActivity", (new StringBuilder()).append("mVirtualizer UnsupportedOperationException error : ").append(ex.getMessage()).toString());
            }
            catch(RuntimeException ex)
            {
                // Catches any other runtime error. This handler is last because the three above
                // are RuntimeException subclasses, and Java requires subclass catches to come
                // first.
                Log.e("PlayerEqualizerActivity", (new StringBuilder()).append("mVirtualizer RuntimeException error : ").append(ex.getMessage()).toString());
            }
    }

    @Override
    public void onStartTrackingTouch(LandscapeModeSeekBar seekBar)
    {}

    @Override
    public void onStopTrackingTouch(LandscapeModeSeekBar seekBar)
    {}
}
