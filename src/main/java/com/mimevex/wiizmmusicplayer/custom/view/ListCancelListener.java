/*
 * Cancel button of a list popup: forwards the click to onCancel and leaves closing the popup to
 * the callback.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.view.View;

class ListCancelListener implements View.OnClickListener {
    final ContextMenuDialog dialog;
    private final ActionCallback callback;

    ListCancelListener(ContextMenuDialog dialog, ActionCallback actionCallback) {
        this.dialog = dialog;
        callback = actionCallback;
    }

    @Override
    public void onClick(View v) {
        callback.onCancel();
    }
}
