/*
 * Handles the root breadcrumb. Clearing folderDepth makes the next FolderTreeLoader fall back to
 * depth "0", and truncating at the root button's own index drops the buttons and stack entries
 * after it.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.view.View;

class FolderUpClickListener implements View.OnClickListener {
	private final int depth;
	
	final FolderTreeListFragment folderTree;
	
	FolderUpClickListener(FolderTreeListFragment folderTree, int depth) {
		this.folderTree = folderTree;
		this.depth = depth;
	}
	

	@Override
	public void onClick(View v) {
		
		FolderTreeLoader.folderDepth = null;
		folderTree.getLoaderManager().restartLoader(2, 
			folderTree.getArguments(), folderTree);

		folderTree.truncateFolderStack(depth);
	}
}
