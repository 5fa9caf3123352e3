/*
 * Handles a tap on a breadcrumb button. It cuts the buttons and the folder stack back to this
 * button, then reopens that button's folder through the loader.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.util.Log;
import android.view.View;

class FolderButtonClickListener implements View.OnClickListener {
	private final int position;
	private final String folderDepth;
	private final String folderName;
	private final String folderPath;
	
	final FolderTreeListFragment folderTree;
	
	FolderButtonClickListener(FolderTreeListFragment folderTree, int position, String folderDepth, String folderName, String folderPath) {
		this.folderTree = folderTree;
		this.position = position;
		this.folderDepth = folderDepth;
		this.folderName = folderName;
		this.folderPath = folderPath;
	}
	
	@Override
	public void onClick(View v) {

		// The stack is cut first because FolderTreeLoader reads folderStack when it builds its up
		// row.
		folderTree.truncateFolderStack(position);
		Log.i("FolderTreeListFragment", "추가되는 인덱스 <" + position + ">");
		
		folderTree.openFolder(folderDepth, folderName, folderPath);
	}
}
