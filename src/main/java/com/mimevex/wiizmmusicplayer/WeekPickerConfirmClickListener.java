/*
 * Saves the week picker's choice to the "numweeks" preference and closes the topmost popup.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.widget.PopupWindow;

import java.util.Stack;

class WeekPickerConfirmClickListener implements View.OnClickListener
{
	final WeekPickerContentView	contentView;

	WeekPickerConfirmClickListener(WeekPickerContentView contentView)
	{
		super();
		this.contentView = contentView;
	}

	@Override
	public void onClick(View view)
	{
		// Positions are zero-based and stored values one-based: position 0 saves 1, position 3
		// saves 4.
		int numweeks = this.contentView.weekSpinner.getCurrentSelectedPos() + 1;
		MusicUtils.putIntPreference(this.contentView.context, "numweeks", numweeks);
		Stack s = this.contentView.popupManager.getWindowStack();
		PopupWindow p = (PopupWindow) s.get(s.size() - 1);
		p.dismiss();
	}
}
