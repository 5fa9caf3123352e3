/*
 * Closes the week picker by dismissing the topmost popup, the last element of the popup manager's
 * window stack, without saving the chosen value.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.widget.PopupWindow;

import java.util.Stack;

class WeekPickerCancelClickListener implements View.OnClickListener
{
	final WeekPickerContentView	contentView;

	WeekPickerCancelClickListener(WeekPickerContentView contentView)
	{
		super();
		this.contentView = contentView;
	}

	@Override
	public void onClick(View view)
	{
		Stack s = this.contentView.popupManager.getWindowStack();
		PopupWindow p = (PopupWindow) s.get(s.size() - 1);
		p.dismiss();
	}
}
