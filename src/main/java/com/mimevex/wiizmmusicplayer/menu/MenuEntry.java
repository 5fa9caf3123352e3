/*
 * Value holder for one menu entry's id, title, sort order and intent. The fields are set only in
 * the constructor and are read back through getters.
 */
package com.mimevex.wiizmmusicplayer.menu;

import android.content.Intent;

public class MenuEntry {

    private int itemId;
    private CharSequence title;
    private int order;
    private Intent intent;

    public MenuEntry(int itemId, CharSequence title, int order, Intent intent) {
        this.itemId = itemId;
        this.title = title;
        this.order = order;
        this.intent = intent;
    }

    public int getItemId() {
        return itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public Intent getIntent() {
        return intent;
    }
}
