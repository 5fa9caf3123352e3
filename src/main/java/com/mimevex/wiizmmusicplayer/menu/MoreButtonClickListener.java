/*
 * Toggles a menu between collapsed and expanded. The button's tag records the current state, and
 * each click flips the text, the top drawable and the tag. Rows from index 2 onward are shown or
 * hidden to match, so the first two rows are never touched. Strings and drawables are looked up
 * through toggleResIds.
 */
package com.mimevex.wiizmmusicplayer.menu;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

class MoreButtonClickListener implements View.OnClickListener {

    final MenuLayoutAdapter adapter;
    private final Button button;
    private final Resources resources;

    MoreButtonClickListener(MenuLayoutAdapter adapter, Button button, Resources resources) {
        this.adapter = adapter;
        this.button = button;
        this.resources = resources;
    }

    @Override
    public void onClick(View v) {
        Button moreButton = (Button) v;

        // Tag toggleTags[0] means collapsed. The stored button must have a tag set, or equals is
        // called on null.
        if (button.getTag().equals(MenuLayoutAdapter.toggleTags[0])) {

            moreButton.setText(resources.getString(MenuLayoutAdapter.toggleResIds[3]));
            Drawable navigationCollapse = resources.getDrawable(MenuLayoutAdapter.toggleResIds[2]);

            button.setCompoundDrawablesWithIntrinsicBounds(null, navigationCollapse, null, null);
            button.setTag(MenuLayoutAdapter.toggleTags[1]);

            // Starting at 2 keeps rows 0 and 1 as they are; with 5 rows, rows 2, 3 and 4 become
            // visible.
            int idx = 2;
            for(;idx < adapter.rows.length;idx++) {
                adapter.rows[idx].setVisibility(View.VISIBLE);
            }

        } else {

            moreButton.setText(resources.getString(MenuLayoutAdapter.toggleResIds[1]));
            Drawable navigationExpand = resources.getDrawable(MenuLayoutAdapter.toggleResIds[0]);

            button.setCompoundDrawablesWithIntrinsicBounds(null, navigationExpand, null, null);
            button.setTag(MenuLayoutAdapter.toggleTags[0]);

            int idx = 2;
            for(;idx < adapter.rows.length;idx++) {
                // GONE removes these rows from the layout instead of just hiding them.
                adapter.rows[idx].setVisibility(View.GONE);
            }
        }
    }
}
