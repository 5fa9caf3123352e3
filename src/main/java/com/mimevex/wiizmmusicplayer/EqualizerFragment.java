/*
 * Builds the equalizer screen in code: a header with a preset spinner above a row holding one
 * vertical slider column per band, each column labelled with the level range in dB. onCreate
 * fetches the application's Equalizer and enables it from preferences. onCreateView takes the band
 * count and range from that Equalizer, or from MediaScanService tables with a fixed range when the
 * Equalizer is null. Slider progress is stored inverted, progress = maxBandLevel - level, and the
 * listeners, the preset selector and savePreferences all convert through that rule. setPresets
 * must run after onCreateView because it uses presetSpinner.
 */
package com.mimevex.wiizmmusicplayer;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.custom.view.PortraitSeekBar;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EqualizerFragment extends Fragment {
    private Equalizer equalizer;
    private short minBandLevel;
    /**
     * One slider per band, indexed by band number; the listeners and the preset selector reach
     * into it directly.
     */
    PortraitSeekBar[] bandSliders;
    /**
     * Upper end of the band-level range, shared with the listeners to convert between slider
     * progress and level.
     */
    short maxBandLevel;
    Spinner presetSpinner;
    /**
     * Presets as EqualizerParcelable objects in spinner order; null until setPresets is called.
     */
    List presets;


    /**
     * Inverts slider progress back into a band level: with maxBandLevel 1500, progress 500 gives
     * level 1000.
     */
    private int levelFromProgress(int progress) {
        return -(progress - this.maxBandLevel);
    }


    public int getSelectedPresetPosition() {
        return this.presetSpinner.getSelectedItemPosition();
    }

    /**
     * Keeps the list for the listeners, shows the preset names in the spinner and restores the
     * saved selection, defaulting to position 0.
     */
    public void setPresets(List list) {
        this.presets = list;
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            EqualizerParcelable equalizerParcelable = (EqualizerParcelable) it.next();
            // Each name is inserted at the preset's id used as a list index, so an id may not
            // exceed the number of names already added; ids 0, 1, 2 in that order give names in
            // that order.
            arrayList.add(equalizerParcelable.getId(), equalizerParcelable.getName());
        }
        this.presetSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item_text, arrayList));
        // The selection listener is attached before the saved position is applied.
        this.presetSpinner.setOnItemSelectedListener(new EqualizerItemSelectedListener(this));
        this.presetSpinner.setSelection(MusicUtils.getIntPreference(getActivity(), "pref_equalizer_preset", 0));
    }


    public String getSelectedPresetName() {
        // Trimmed, so spaces around a preset name are dropped.
        return this.presetSpinner.getSelectedItem().toString().trim();
    }

    /**
     * Rebuilds the spinner names as setPresets does but neither replaces the stored presets nor
     * attaches a listener, and it selects the last preset in the list.
     */
    public void updatePresets(List list) {
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            EqualizerParcelable equalizerParcelable = (EqualizerParcelable) it.next();
            arrayList.add(equalizerParcelable.getId(), equalizerParcelable.getName());
        }
        this.presetSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.spinner_item_text, arrayList));
        this.presetSpinner.setSelection(list.size() - 1);
    }

    /**
     * Stores the levels of the first five sliders, converted through levelFromProgress, under keys
     * numbered 1 to 5; bandSliders must hold at least five entries.
     */
    public void savePreferences() {
        MusicUtils.putIntPreference(getActivity(), "pref_equalizer_band_level1", levelFromProgress(this.bandSliders[0].getProgress()));
        MusicUtils.putIntPreference(getActivity(), "pref_equalizer_band_level2", levelFromProgress(this.bandSliders[1].getProgress()));
        MusicUtils.putIntPreference(getActivity(), "pref_equalizer_band_level3", levelFromProgress(this.bandSliders[2].getProgress()));
        MusicUtils.putIntPreference(getActivity(), "pref_equalizer_band_level4", levelFromProgress(this.bandSliders[3].getProgress()));
        MusicUtils.putIntPreference(getActivity(), "pref_equalizer_band_level5", levelFromProgress(this.bandSliders[4].getProgress()));
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // The Equalizer belongs to the application and is shared with the slider listeners; a
            // null one makes onCreateView build the fallback columns.
            this.equalizer = ((MusicApplication) getActivity().getApplicationContext()).getEqualizer();
            if (this.equalizer != null) {
                this.equalizer.setEnabled(MusicUtils.getBooleanPreference(getActivity(), "pref_equalizer_enable", false));
            }
        } catch (IllegalStateException e) {
            // Every runtime failure is only logged; the view is still built afterwards from
            // whatever equalizer holds.
            Log.e("EqualizerFragment", "mEqualizer onCreate error : " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e("EqualizerFragment", "mEqualizer onCreate error : " + e.getMessage());
        } catch (UnsupportedOperationException e) {
            Log.e("EqualizerFragment", "mEqualizer onCreate error : " + e.getMessage());
        } catch (RuntimeException e) {
            Log.e("EqualizerFragment", "mEqualizer onCreate error : " + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The header row is 42 dp tall; further down, the spinner's width 0 and weight 1 give it
        // the space left after the title.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtil.dpToPx(getActivity(), 42));
        LinearLayout headerRow = new LinearLayout(getActivity());
        headerRow.setLayoutParams(layoutParams);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView textView = new TextView(getActivity());
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(getString(R.string.equalizer_preset_title));
        textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        this.presetSpinner = new Spinner(getActivity());
        this.presetSpinner.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        LinearLayout bandRow = new LinearLayout(getActivity());
        headerRow.addView(textView);
        headerRow.addView(this.presetSpinner);
        linearLayout.addView(headerRow, 0);
        // Height 0 with weight 1 lets the band row fill all the space below the header.
        bandRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        bandRow.setOrientation(LinearLayout.HORIZONTAL);
        // These params objects are shared by every column, label and slider; the column gravity is
        // set on the shared object on each pass.
        LinearLayout.LayoutParams bandColumnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(UiUtil.dpToPx(getActivity(), 25), LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1.0f);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        TextView minLabel;
        PortraitSeekBar portraitSeekBar;
        // Both branches build the same column layout; only the band count, range, starting levels
        // and listener class differ.
        if (this.equalizer != null) {
            int numberOfBands = this.equalizer.getNumberOfBands();
            // The range is in millibels, so dividing by 100 gives the dB shown on the labels; for
            // example -1500 becomes -15 dB.
            this.minBandLevel = this.equalizer.getBandLevelRange()[0];
            this.maxBandLevel = this.equalizer.getBandLevelRange()[1];
            this.bandSliders = new PortraitSeekBar[numberOfBands];
            for (short band = (short) 0; band < numberOfBands; band = (short) (band + 1)) {
                LinearLayout bandColumn = new LinearLayout(getActivity());
                bandColumn.setOrientation(LinearLayout.VERTICAL);
                bandColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
                bandColumn.setLayoutParams(bandColumnParams);
                minLabel = new TextView(getActivity());
                minLabel.setLayoutParams(labelParams);
                minLabel.setText(new StringBuilder(String.valueOf(this.minBandLevel / 100)).append(" dB").toString());
                TextView maxLabel = new TextView(getActivity());
                maxLabel.setLayoutParams(labelParams);
                maxLabel.setText(new StringBuilder(String.valueOf(this.maxBandLevel / 100)).append(" dB").toString());
                portraitSeekBar = new PortraitSeekBar(getActivity());
                portraitSeekBar.setLayoutParams(layoutParams);
                // Progress spans the whole range: for -1500 to 1500 the slider runs 0 to 3000.
                portraitSeekBar.setMaxProgress(this.maxBandLevel - this.minBandLevel);
                portraitSeekBar.setBarWidth(UiUtil.dpToPx(getActivity(), 17));
                // The current level is inverted into progress: level 0 gives 1500, the midpoint of
                // a 0 to 3000 slider.
                portraitSeekBar.setProgress(this.maxBandLevel - this.equalizer.getBandLevel(band));
                portraitSeekBar.setOnSeekBarChangeListener(new BandSeekBarListener(this, band));
                // Each column holds the max label, then the slider, then the min label.
                bandColumn.addView(maxLabel);
                this.bandSliders[band] = portraitSeekBar;
                bandColumn.addView(portraitSeekBar);
                bandColumn.addView(minLabel);
                // Inserting at the band's index keeps the columns in band order.
                bandRow.addView(bandColumn, band);
            }
        } else {
            // Without an Equalizer the band count comes from MediaScanService.bandIds, with a
            // fixed range of -1500 to 1500 that the labels show as -15 dB and 15 dB.
            short[] bandIds = MediaScanService.bandIds;
            this.minBandLevel = (short) -1500;
            this.maxBandLevel = (short) 1500;
            this.bandSliders = new PortraitSeekBar[bandIds.length];
            for (short band = (short) 0; band < bandIds.length; band = (short) (band + 1)) {
                LinearLayout bandColumn = new LinearLayout(getActivity());
                bandColumn.setOrientation(LinearLayout.VERTICAL);
                bandColumnParams.gravity = Gravity.CENTER_HORIZONTAL;
                bandColumn.setLayoutParams(bandColumnParams);
                minLabel = new TextView(getActivity());
                minLabel.setLayoutParams(labelParams);
                minLabel.setText(new StringBuilder(String.valueOf(this.minBandLevel / 100)).append(" dB").toString());
                TextView maxLabel = new TextView(getActivity());
                maxLabel.setLayoutParams(labelParams);
                maxLabel.setText(new StringBuilder(String.valueOf(this.maxBandLevel / 100)).append(" dB").toString());
                portraitSeekBar = new PortraitSeekBar(getActivity());
                portraitSeekBar.setLayoutParams(layoutParams);
                portraitSeekBar.setMaxProgress(this.maxBandLevel - this.minBandLevel);
                portraitSeekBar.setBarWidth(UiUtil.dpToPx(getActivity(), 17));
                // Starting positions come from presetNormalLevels indexed by band position, so it
                // needs at least as many entries as bandIds.
                portraitSeekBar.setProgress(this.maxBandLevel - MediaScanService.presetNormalLevels[band]);
                // The listener receives the band's position, not the value stored in bandIds.
                portraitSeekBar.setOnSeekBarChangeListener(new FallbackBandSeekBarListener(this, band));
                bandColumn.addView(maxLabel);
                this.bandSliders[band] = portraitSeekBar;
                bandColumn.addView(portraitSeekBar);
                bandColumn.addView(minLabel);
                bandRow.addView(bandColumn, band);
            }
        }
        // The header is child 0 and the band row is child 1.
        linearLayout.addView(bandRow, 1);
        return linearLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The spinner position saved here is the one setPresets restores; band levels are saved
        // next.
        MusicUtils.putIntPreference(getActivity(), "pref_equalizer_preset", this.presetSpinner.getSelectedItemPosition());
        savePreferences();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
