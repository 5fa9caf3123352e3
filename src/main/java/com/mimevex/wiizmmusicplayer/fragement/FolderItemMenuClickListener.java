/*
 * Opens the folder context menu for the tapped row by recording that row's folder path on the
 * fragment and showing the fragment's dialog anchored to the row.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.view.View;

class FolderItemMenuClickListener implements View.OnClickListener {
	final FolderListAdapter adapter;
	
	FolderItemMenuClickListener(FolderListAdapter adapter){
		this.adapter=adapter;
	}
	
	@Override
	public void onClick(View v) {
		
		// The menu icon must sit two levels below the row view that carries the holder tag.
		View aRootView = (View) v.getParent().getParent();
		FolderItemViewHolder holder = (FolderItemViewHolder) aRootView.getTag();

		FolderItem currentItem = (FolderItem) adapter.items.get(holder.position);
		adapter.fragment.folderPath = currentItem.path;

		adapter.fragment.dialog.setMenuItem(adapter.fragment);
		adapter.fragment.dialog.showAnchored(aRootView);

		}
	}
