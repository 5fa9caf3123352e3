/*
 * Handles a cell's context icon. It climbs two parents from the icon to the cell and reads the
 * holder from the cell's tag. It then records that artist in the fragment and shows the context
 * menu anchored to the cell.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.view.View;

class ArtistItemActionListener implements View.OnClickListener {
    final ArtistGridAdapter adapter;

    ArtistItemActionListener(ArtistGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        View cell = (View)v.getParent().getParent();
        GridItemHolder holder = (GridItemHolder)cell.getTag();
        this.adapter.fragment.mArtistId = String.valueOf(holder.id);
        this.adapter.fragment.mArtistName = holder.name;
        // A null name or "<unknown>" marks the artist as unknown, and searchArtist then leaves the
        // name out.
        this.adapter.fragment.unknownArtist = ((this.adapter.fragment.mArtistName == null) || (this.adapter.fragment.mArtistName.equals("<unknown>")));
        this.adapter.fragment.mContextMenu.setMenuItem(this.adapter.fragment);
        this.adapter.fragment.mContextMenu.showAnchored(cell);
    }
}
