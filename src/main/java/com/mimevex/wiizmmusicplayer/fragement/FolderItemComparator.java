/*
 * Orders folder rows by display name using the default locale's Collator, so sorting follows
 * language rules rather than raw character codes.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import java.text.Collator;
import java.util.Comparator;

/**
 * This compares the folder items based on their name.
 * 
 */
class FolderItemComparator implements Comparator<FolderItem> {
	/**
	 * Created once per comparator and reused for every comparison.
	 */
	private final Collator collator;
	
	FolderItemComparator(){
		this.collator = Collator.getInstance();
	} 

	public int compareFolders(FolderItem first, FolderItem second) {
		return collator.compare(first.getName(), second.getName());
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public int compare(FolderItem first, FolderItem second) {
		return compareFolders(first, second);
	}
}
