/*
 * Closes the topmost popup in the dialog's window stack when cancel is clicked.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.widget.PopupWindow;

import java.util.Stack;

class CancelPopupListener implements android.view.View.OnClickListener
{
    final CreatePlaylistDialog owner;

	public CancelPopupListener(CreatePlaylistDialog createPlaylistDialog) {
		this.owner = createPlaylistDialog;
	}

	public void onClick(View view)
    {
        Stack<PopupWindow> stack = owner.popupManager.getWindowStack();
        // The top window is the last element of the stack, so the stack must hold at least one
        // window or get throws.
        PopupWindow wnd = stack.get(stack.size() - 1);
        wnd.dismiss();
    }
}
