/*
 * Ok button of a list popup: forwards the click to onOk and leaves closing the popup to the
 * callback.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.view.View;

class ListOkListener implements View.OnClickListener {
    final ContextMenuDialog dialog;
    private final ActionCallback callback;

    ListOkListener(ContextMenuDialog contextMenuDialog, ActionCallback actionCallback) {
        dialog = contextMenuDialog;
        callback = actionCallback;
    }

    @Override
    public void onClick(View v) {

        callback.onOk();
    }
}
