/*
 * On a click, passes its stored menu item to the adapter's listener, which is looked up only when
 * the click arrives.
 */
package com.mimevex.wiizmmusicplayer.menu;

import android.view.MenuItem;
import android.view.View;

class SecondItemClickListener implements View.OnClickListener {

    final MenuLayoutAdapter adapter;
    private final MenuItem item;

    SecondItemClickListener(MenuLayoutAdapter adapter, MenuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClicked(item);
    }
}
