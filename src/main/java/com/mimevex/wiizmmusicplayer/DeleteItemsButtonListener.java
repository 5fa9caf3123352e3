/*
 * Deletes the activity's current selection through MusicUtils and then finishes the activity.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;

class DeleteItemsButtonListener implements android.view.View.OnClickListener {
    final DeleteItems activity;

    DeleteItemsButtonListener(DeleteItems deleteItems)
    {
        activity = deleteItems;
    }

    public void onClick(View view)
    {
        MusicUtils.deleteItems(activity, activity.selection);
        activity.finish();
    }
}
