/*
 * When a sub-popup closes, pops it from the dialog's stack. It then restores the window now on top
 * to popupWidth by popupHeight at offset 0, 0. Finally it reports that window and the tag to the
 * DismissCallback.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener{
    final ContextMenuDialog dialog;
    private final DismissCallback callback;
    private final Object tag;

    PopupDismissListener(ContextMenuDialog contextMenuDialog, DismissCallback dismissCallback, Object tag) {
        dialog = contextMenuDialog;
        callback = dismissCallback;
        this.tag = tag;
    }

    @Override
    public void onDismiss() {
        dialog.windowStack.pop();
        // Expects the parent that addSubPopup shrank to be the new top of the stack.
        PopupWindow window = (PopupWindow) dialog.windowStack.get(dialog.windowStack.size() - 1);
        window.update(0, 0, dialog.popupWidth, dialog.popupHeight);
        callback.onDismissed(window, tag);
    }
}
