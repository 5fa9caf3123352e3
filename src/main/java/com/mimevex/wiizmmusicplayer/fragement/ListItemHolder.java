/*
 * Per-row store of views and an item's id, name and artist for an AlbumListAdapter row.
 * PlayButtonClickListener reads id as an album id.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemHolder {
    final AlbumListAdapter owner;
    long id;
    TextView title;
    TextView subtitle;
    String name;
    String artist;
    ImageView thumbnail;
    ImageView playIcon;
    ImageView contextIcon;

    ListItemHolder(AlbumListAdapter adapter) {
        this.owner = adapter;
    }
}
