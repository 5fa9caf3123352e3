/*
 * Shows two rotary knobs side by side, bass boost strength on the left and music volume on the
 * right. The bass knob runs 0 to 1000, starts from the saved bass-boost preference and reports
 * turns to BassBoostChangeListener. The volume knob's range and starting point come from the
 * device's music volume through ContextUtil, and its turns go to VolumeKnobListener. onPause saves
 * the bass knob position, and setVolumeProgress lets other code move the volume knob.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mimevex.wiizmmusicplayer.custom.view.RotaryKnob;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

import java.util.List;

public class VolumeControlFragment extends Fragment {
    private RotaryKnob bassBoostView;
    private RotaryKnob volumeView;


    /**
     * Requires onCreateView to have run, since bassBoostView is created there.
     */
    public void saveBassBoost() {
        MusicUtils.putIntPreference(getActivity(), "pref_equalizer_bassboost", this.bassBoostView.getProgress());
    }

    public void setVolumeProgress(int progress) {
        // Requires onCreateView to have run, since volumeView is created there.
        this.volumeView.setProgress(progress);
    }

    public void onPresetsChanged(List list) {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout bassBoostCell = new RelativeLayout(getActivity());
        // Both cells share these params; width 0 with weight 1 splits the row evenly between them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        bassBoostCell.setLayoutParams(layoutParams);
        // Both knobs are 100 dp squares centred in their cells through the shared knob params.
        int knobSize = UiUtil.dpToPx(getActivity(), 100);
        RelativeLayout.LayoutParams knobParams = new RelativeLayout.LayoutParams(knobSize, knobSize);
        knobParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.bassBoostView = new RotaryKnob(getActivity());
        this.bassBoostView.setLayoutParams(knobParams);
        this.bassBoostView.setImageResource(R.drawable.ic_controller_volumn);
        this.bassBoostView.setBackgroundResource(R.drawable.ic_controller_bg);
        this.bassBoostView.setMaxProgress(1000);
        // Starts at 0 when no bass-boost preference has been saved.
        this.bassBoostView.setProgress(MusicUtils.getIntPreference(getActivity(), "pref_equalizer_bassboost", 0));
        this.bassBoostView.setOnRotateChangeListener(new BassBoostChangeListener(this));
        bassBoostCell.addView(this.bassBoostView);
        RelativeLayout volumeCell = new RelativeLayout(getActivity());
        volumeCell.setLayoutParams(layoutParams);
        this.volumeView = new RotaryKnob(getActivity());
        this.volumeView.setLayoutParams(knobParams);
        this.volumeView.setImageResource(R.drawable.ic_controller_volumn);
        this.volumeView.setBackgroundResource(R.drawable.ic_controller_bg);
        // Range and starting point are read from the device each time the view is built, so the
        // knob matches the current system music volume.
        this.volumeView.setMaxProgress(ContextUtil.getMaxMusicVolume(getActivity()));
        this.volumeView.setOnRotateChangeListener(new VolumeKnobListener(this));
        this.volumeView.setProgress(ContextUtil.getMusicVolume(getActivity()));
        volumeCell.addView(this.volumeView);
        linearLayout.addView(bassBoostCell);
        linearLayout.addView(volumeCell);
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
        // Saving on every pause keeps the preference read in onCreateView in step with the knob's
        // last position.
        saveBassBoost();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
