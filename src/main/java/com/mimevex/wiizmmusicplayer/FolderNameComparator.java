/*
 * Orders FolderItem objects by label with the Collator for the default locale, so the order
 * follows that language's rules rather than raw character codes.
 */
package com.mimevex.wiizmmusicplayer;

import java.text.Collator;
import java.util.Comparator;

class FolderNameComparator implements Comparator {
    private final Collator collator;

    FolderNameComparator() {
        this.collator = Collator.getInstance();
    }

    public int compareFolders(FolderItem folderItem, FolderItem folderItem2) {
        return this.collator.compare(folderItem.getLabel(), folderItem2.getLabel());
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareFolders((FolderItem) obj, (FolderItem) obj2);
    }
}
