/*
 * Per-cell store that newView fills with views and bindView fills with the artist id and name. It
 * is kept as the cell's tag.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.widget.ImageView;
import android.widget.TextView;

class GridItemHolder {
    final ArtistGridAdapter adapter;
    ImageView albumArt;
    TextView title;
    ImageView playIcon;
    long id;
    String name;
    ImageView contextIcon;

    GridItemHolder(ArtistGridAdapter adapter) {
        this.adapter = adapter;
    }
}
