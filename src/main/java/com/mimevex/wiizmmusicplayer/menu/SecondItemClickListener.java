package com.mimevex.wiizmmusicplayer.menu;

import android.view.MenuItem;
import android.view.View;

/**
 * Forwards a click to the adapter's current listener, with the item captured when the button was
 * built.
 */
class SecondItemClickListener implements View.OnClickListener {

    final AbstractMenuLayoutAdapter adapter;
    private final MenuItem item;

    SecondItemClickListener(AbstractMenuLayoutAdapter adapter, MenuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClicked(item);
    }
}
