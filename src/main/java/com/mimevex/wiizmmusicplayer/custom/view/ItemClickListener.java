/*
 * Passes a tapped list entry to a MenuItemCallback, together with the PopupWindow on top of the
 * dialog's stack. The entry is looked up by position in the same list the adapter displays.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.mimevex.wiizmmusicplayer.menu.MenuEntry;

import java.util.ArrayList;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ContextMenuDialog dialog;
    private final ArrayList items;
    private final MenuItemCallback callback;

    @SuppressWarnings("rawtypes")
    ItemClickListener(ContextMenuDialog contextMenuDialog, ArrayList entries, MenuItemCallback cb) {
        dialog = contextMenuDialog;
        items = entries;
        callback = cb;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        MenuEntry entry = (MenuEntry) items.
                get(position);

        // The top of the stack is read at click time, so it is the list popup itself only while
        // nothing newer is open over it.
        callback.onItemSelected((PopupWindow) dialog.windowStack.
                get(dialog.windowStack.size() - 1), view, position, entry);
    }
}
