/*
 * Opens the fragment's anchored menu for a row's context icon, after copying that row's playlist
 * id and name into the fragment's selection.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.view.View;

class PlaylistItemClickListener implements View.OnClickListener {
	final PlaylistCursorAdapter adapter;
	
	PlaylistItemClickListener(PlaylistCursorAdapter a) {
		adapter = a;
	}
	
	@Override
	public void onClick(View v) {
		// The holder is tagged on the icon's grandparent, which is the row view.
		View view = (View) v.getParent().getParent();
		PlaylistViewHolder holder = (PlaylistViewHolder) view.getTag();
		adapter.fragment.selectedId = holder.itemId;
		adapter.fragment.selectedName = holder.itemName;
		adapter.fragment.clickHandler.setMenuItem(adapter.fragment);
		adapter.fragment.clickHandler.showAnchored(view);
	}
}
