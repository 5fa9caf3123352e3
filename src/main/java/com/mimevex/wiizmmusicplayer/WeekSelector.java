/*
 * Sets up the week picker from the weeklist resource, without wrap and repeating every 200 ms
 * while held, and hands this activity to the Set and Cancel listeners.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.os.Bundle;

import com.mimevex.wiizmmusicplayer.custom.view.VerticalTextSpinner;

/**
 * Screen form of the week picker: Set stores the "numweeks" preference and returns RESULT_OK.
 */
public class WeekSelector extends Activity {

	VerticalTextSpinner weekPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekpicker);
		weekPicker = (VerticalTextSpinner) findViewById(R.id.weeks);
		// Items go in before the stored position because setSelectedPos clamps to the current
		// list; against the empty list, any position would become 0.
		weekPicker.setItems(getResources().getStringArray(R.array.weeklist));
		weekPicker.setWrapAround(false);
		weekPicker.setScrollInterval(200L);
		// The preference counts weeks from 1, the picker from 0.
		weekPicker.setSelectedPos(MusicUtils.getIntPreference(this, "numweeks", 2) - 1);
		findViewById(R.id.set).setOnClickListener(new WeekConfirmListener(this));
		findViewById(R.id.cancel).setOnClickListener(new WeekCancelListener(this));
	}
}
