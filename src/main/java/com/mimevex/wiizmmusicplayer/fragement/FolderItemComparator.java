package com.mimevex.wiizmmusicplayer.fragement;

import java.text.Collator;
import java.util.Comparator;

/**
 * This compares the folder items based on their name.
 * 
 */
class FolderItemComparator implements Comparator<FolderItem> {
	private final Collator collator;
	
	FolderItemComparator(){
		// The collator uses the default locale, so names sort by that locale's rules rather than
		// by raw char codes.
		this.collator = Collator.getInstance();
	} 

	public int compareFolders(FolderItem object1, FolderItem object2) {
		return collator.compare(object1.getName(), object2.getName());
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public int compare(FolderItem object1, FolderItem object2) {
		return compareFolders(object1, object2);
	}
}
