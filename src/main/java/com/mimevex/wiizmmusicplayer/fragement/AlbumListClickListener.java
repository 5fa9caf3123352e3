/*
 * Handles taps on an album row's context icon. It reads the row's ListItemHolder two levels up,
 * stores the album id, name and artist in the fragment, and marks a null or "<unknown>" value as
 * unknown. It then opens the fragment's menu anchored to the row; onItemClicked and searchMedia
 * later read these fields.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.view.View;

class AlbumListClickListener implements View.OnClickListener {

	final AlbumListAdapter adapter;

	AlbumListClickListener(AlbumListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override public void onClick(View v) {
		// Relies on the icon being nested two levels below the tagged row root.
		View parent = (View) v.getParent().getParent();
		ListItemHolder holder = (ListItemHolder) parent.getTag();

		adapter.fragment.selectedAlbumId = String.valueOf(holder.id);
		adapter.fragment.albumName = holder.name;
		// Stored as albumArtist, which searchMedia reads.
		adapter.fragment.albumArtist= holder.artist;

		adapter.fragment.artistUnknown = adapter.fragment.albumArtist == null
				|| adapter.fragment.albumArtist.equals("<unknown>");
		adapter.fragment.albumUnknown = adapter.fragment.albumName == null
				|| adapter.fragment.albumName.equals("<unknown>");
		
		if (adapter.fragment.albumUnknown)
			;
		adapter.fragment.menuDialog.setMenuItem(adapter.fragment);
		adapter.fragment.menuDialog.showAnchored(parent);
	}

}
