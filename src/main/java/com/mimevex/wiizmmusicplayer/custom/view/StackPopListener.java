/*
 * Pops the newest window off the dialog's stack when a popup opened by addPopup closes, with no
 * other cleanup.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.widget.PopupWindow;

class StackPopListener implements PopupWindow.OnDismissListener {
    final ContextMenuDialog dialog;

    StackPopListener(ContextMenuDialog contextMenuDialog) {
        dialog = contextMenuDialog;
    }

    @Override
    public void onDismiss() {
        dialog.windowStack.pop();
    }
}
