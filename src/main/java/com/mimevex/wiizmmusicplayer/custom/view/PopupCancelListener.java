/*
 * Cancel button of a sub-popup: forwards the click to onCancel and leaves closing the popup to the
 * callback.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.view.View;

class PopupCancelListener implements View.OnClickListener {
    final ContextMenuDialog dialog;
    private final ActionCallback callback;

    PopupCancelListener(ContextMenuDialog contextMenuDialog, ActionCallback actionCallback) {
        dialog = contextMenuDialog;
        callback = actionCallback;
    }

    @Override
    public void onClick(View v) {
        callback.onCancel();
    }
}
