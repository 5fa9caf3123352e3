/*
 * Pops the newest window off the dialog's stack when a list popup from addListPopup closes,
 * logging the call. Unlike PopupDismissListener, it resizes nothing.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.util.Log;
import android.widget.PopupWindow;

class SubMenuDismissListener implements PopupWindow.OnDismissListener {
    final ContextMenuDialog dialog;

    SubMenuDismissListener(ContextMenuDialog contextMenuDialog) {
        dialog = contextMenuDialog;
    }

    @Override
    public void onDismiss() {
        Log.i("DialogContextMenu", "1번째 서브 메뉴 디스미스 콜");
        dialog.windowStack.pop();
    }
}
