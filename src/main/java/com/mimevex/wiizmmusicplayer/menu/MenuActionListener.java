/*
 * Callbacks for a menu layout: one when the menu is prepared and one when an item is tapped.
 */
package com.mimevex.wiizmmusicplayer.menu;

import android.view.Menu;
import android.view.MenuItem;

public interface MenuActionListener {

    void onMenuPrepared(Menu menu);
    void onItemClicked(MenuItem item);
}
