/*
 * Receives the list popup's window, the tapped row, its position and the MenuEntry at that
 * position.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.view.View;
import android.widget.PopupWindow;

import com.mimevex.wiizmmusicplayer.menu.MenuEntry;

public interface MenuItemCallback {
    @SuppressWarnings("rawtypes")
    void onItemSelected(PopupWindow window, View view, int position, MenuEntry entry);
}
