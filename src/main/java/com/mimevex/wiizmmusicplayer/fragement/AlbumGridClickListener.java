/*
 * Handles taps on a grid cell's context icon. It reads the cell's holder, copies the album id,
 * name and artist into the host, and flags a null or "<unknown>" value as unknown. It then opens
 * the host's menu dialog anchored to the cell.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.view.View;

class AlbumGridClickListener implements View.OnClickListener {

	final AlbumGridAdapter adapter;

	AlbumGridClickListener(AlbumGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Assumes the icon sits two levels below the cell root that carries the holder tag;
		// changing that nesting breaks this cast.
		View parent = (View) v.getParent().getParent();
		AlbumGridHolder holder = (AlbumGridHolder) parent.getTag();

		adapter.host.selectedAlbumId = String.valueOf(holder.albumId);
		adapter.host.albumName = holder.album;
		adapter.host.artistName = holder.artist;

		adapter.host.artistUnknown = adapter.host.artistName == null
				|| adapter.host.artistName.equals("<unknown>");
		adapter.host.albumUnknown = adapter.host.albumName == null
				|| adapter.host.albumName.equals("<unknown>");
		
		if (adapter.host.albumUnknown)
			;
		// The host is set as the menu target before the dialog is shown, so item taps reach it.
		adapter.host.menuDialog.setMenuItem(adapter.host);
		adapter.host.menuDialog.showAnchored(parent);
	}

}
