/*
 * Cancels a rename by dismissing the topmost popup, the last element of the popup manager's window
 * stack, without writing anything.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.widget.PopupWindow;

import java.util.Stack;

class RenameCancelClickListener implements View.OnClickListener
{
	final RenamePlaylistContentView	contentView;

	RenameCancelClickListener(RenamePlaylistContentView contentView)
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
