/*
 * Handles a tap on a folder row's menu button. It finds the row through the button's grandparent
 * tag and reads the entry at that row's position from the fragment's adapter. It then records the
 * path, the song name and the position on the fragment, and opens the shared context menu anchored
 * to the row.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.view.View;

import java.io.File;

class FolderClickListener implements View.OnClickListener {
	final FolderTreeAdapter adapter;
	
	FolderClickListener(FolderTreeAdapter adapter){
        this.adapter = adapter;
    }

	@Override
	public void onClick(View view) {
		final View v = (View) view.getParent().getParent();
		final FolderViewHolder tag = (FolderViewHolder)v.getTag();
		final Object item = adapter.fragment.adapter.getItem(tag.position);
	
		if(((FolderInfoParcelable)item).getType() == 1) {
			// For a type 1 entry the full path must contain File.separator. Example:
			// "/a/b/song.mp3" gives currentPath "/a/b" and selectedSongName set to the entry name.
			adapter.fragment.currentPath = ((FolderInfoParcelable)item).getFullPath().substring(0,((FolderInfoParcelable)item).getFullPath().lastIndexOf(File.separator));
			adapter.fragment.selectedSongName = ((FolderInfoParcelable)item).getName();
		}
		else {
			// Every type other than 1 uses the full path itself as currentPath, and
			// selectedSongName is left as it was.
			adapter.fragment.currentPath = ((FolderInfoParcelable)item).getFullPath();
		}
	
		adapter.fragment.selectedPosition = tag.position;
		
		adapter.fragment.contextMenuDialog.setMenuItem(adapter.fragment);
		adapter.fragment.contextMenuDialog.showAnchored(v);
	}	
}
