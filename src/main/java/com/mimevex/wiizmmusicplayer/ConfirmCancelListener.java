/*
 * Cancels the delete confirmation by closing the topmost popup, after giving that popup a
 * ClearDeleteMessagesOnDismiss listener.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.widget.PopupWindow;

import java.util.Stack;

class ConfirmCancelListener implements android.view.View.OnClickListener {
    final DeleteConfirmDialog owner;

    public  ConfirmCancelListener(DeleteConfirmDialog deleteConfirmDialog) {
        owner = deleteConfirmDialog;
    }

    public void onClick(View v)
    {
        Stack<PopupWindow> stack = owner.popupManager.getWindowStack();
        PopupWindow wnd = stack.get(stack.size() - 1);
        // This is set before dismiss() so it is in place when this dismissal fires, and it
        // replaces any dismiss listener set earlier.
        wnd.setOnDismissListener(new ClearDeleteMessagesOnDismiss(this));
        wnd.dismiss();
    }
}
