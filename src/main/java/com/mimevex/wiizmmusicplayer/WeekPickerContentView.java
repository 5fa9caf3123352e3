/*
 * Builds the week picker popup content: a non-wrapping vertical spinner of the weeklist strings,
 * preselected from the stored "numweeks" value, plus a set button that saves the choice and a
 * cancel button, both of which dismiss the popup through their listeners.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mimevex.wiizmmusicplayer.custom.view.VerticalTextSpinner;
import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

public class WeekPickerContentView
{
	VerticalTextSpinner			weekSpinner;
	Context						context;
	ContextMenuDialog				popupManager;
	private View.OnClickListener	confirmClickListener	= new WeekPickerConfirmClickListener(this);

	public WeekPickerContentView(Context context, ContextMenuDialog popupManager)
	{
		this.context = context;
		this.popupManager = popupManager;
	}

	public View createView()
	{
		LayoutInflater inflater = ContextUtil.getLayoutInflater(context);
		View v = inflater.inflate(R.layout.weekpicker, null);
		weekSpinner = (VerticalTextSpinner) v.findViewById(R.id.weeks);
		weekSpinner.setItems(context.getResources().getStringArray(R.array.weeklist));
		weekSpinner.setWrapAround(false);
		weekSpinner.setScrollInterval(200L);
		// Stored values are one-based and positions zero-based, so the default of 2 preselects
		// position 1; the confirm listener adds the 1 back.
		int numWeeks = MusicUtils.getIntPreference(context, "numweeks", 2) - 1;
		weekSpinner.setSelectedPos(numWeeks);
		v.findViewById(R.id.set).setOnClickListener(confirmClickListener);
		v.findViewById(R.id.cancel).setOnClickListener(new WeekPickerCancelClickListener(this));
		return v;
	}
}
