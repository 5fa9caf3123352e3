/*
 * Dialog preference that stores one int from 0 to 255, edited with a seek bar in a dialog.
 * onSetInitialValue loads the value, formatValue shows it in the summary and in the dialog, and
 * every user drag writes it to storage. Because of that, the summary refresh in onDialogClosed
 * shows it whichever button closes the dialog.
 */
package com.mimevex.wiizmmusicplayer.custom.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private TextView valueText;

	private int progress;
	
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private String formatValue(int value) {
		// Key shake_threshold shows tenths, so 25 gives "2.5". Any other key shows the raw value
		// and a truncated percent of 255, so 128 gives "128 (50%)" and 2 gives "2 (0%)".
		return "shake_threshold".equals(getKey()) ? String.valueOf(value / 10f) : String.format("%d (%d%%)", value, (int) (value > 2.55f ? value / 2.55f : 0f));
	}

	@Override
	public CharSequence getSummary() {
		return formatValue(progress);
	}

	@Override
	protected View onCreateDialogView() {
		setDialogLayoutResource(R.layout.seekbar_pref);
		View view = super.onCreateDialogView();

		valueText = (TextView) view.findViewById(R.id.value);
		valueText.setText(formatValue(progress));

		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		seekBar.setMax(255);
		seekBar.setProgress(progress);
		seekBar.setOnSeekBarChangeListener(this);

		return view;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		notifyChanged();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	public void onProgressChanged(SeekBar seek, int newProgress, boolean fromTouch) {
		// Only user drags are saved; the setProgress call in onCreateDialogView arrives with
		// fromTouch false and writes nothing.
		if (fromTouch) {
			progress = newProgress;
			valueText.setText(formatValue(progress));
			persistInt(progress);
		}
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		progress = restoreValue ? getPersistedInt(progress) : (Integer) defaultValue;
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
	}

}
