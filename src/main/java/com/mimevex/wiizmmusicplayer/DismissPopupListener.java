/*
 * Closes the sub-popup window passed to it when the create-playlist dialog reports a dismissal;
 * the extra object is not read.
 */
package com.mimevex.wiizmmusicplayer;

import android.widget.PopupWindow;

import com.mimevex.wiizmmusicplayer.custom.view.DismissCallback;

class DismissPopupListener implements DismissCallback {
    final AddToPlaylistListener owner;

    DismissPopupListener(AddToPlaylistListener addToPlaylistListener) {
        this.owner = addToPlaylistListener;
    }

    @Override // com.mimevex.wiizmmusicplayer.custom.view.DismissCallback
    public void onDismissed(PopupWindow popupWindow, Object obj) {
        popupWindow.dismiss();
    }
}
