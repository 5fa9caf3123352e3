/*
 * Filters FolderTreeAdapter's entries by name for search. Android runs performFiltering on a
 * worker thread and publishResults on the UI thread. The first filtering pass snapshots the
 * adapter's items into originalItems, and every later pass filters that snapshot, so a query can
 * narrow and then widen again over the full list. publishResults swaps the result into
 * adapter.items and notifies the adapter.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches entries whose lower-cased name starts with the query, or whose space-separated words do.
 * Example: "rock" matches "Rock Hits" and "Classic rock". The up entry has no name and matches none.
 */
class FolderFilter extends Filter {
	final FolderTreeAdapter adapter;
	
	FolderFilter(FolderTreeAdapter adapter) {
		super();
		this.adapter = adapter;
	}
	/**
     * Publish search result to filter.
     *
     * @param constraint filter char sequence.
     * @param results filter results.
     */
    @Override
    protected void publishResults(CharSequence constraint,
            FilterResults results) {
        adapter.items = ((List) results.values);
        if (results.count > 0) {
        	adapter.notifyDataSetChanged();
        } else {
        	adapter.notifyDataSetInvalidated();
        }
    }
    
	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        // Only the first call copies the items; later calls reuse the snapshot even after
        // adapter.items has been replaced by a filtered result.
        if (adapter.originalItems == null) {
            synchronized (adapter.lock) {
            	adapter.originalItems = new ArrayList(adapter.items);
            }
        }

        // A null or empty query returns a fresh copy of the whole snapshot, taken under the
        // adapter's lock.
        if ((constraint == null) || (constraint.length() == 0)) {
            synchronized (adapter.lock) {
                ArrayList arrayList = new ArrayList(adapter.originalItems);
                filterResults.values = arrayList;
                filterResults.count = arrayList.size();
            }
        } else {
            // The query and each name are both lower-cased, so matching ignores case. The query
            // itself is not split: "classic ro" matches "Classic Rock" only through the whole-name
            // test.
            final String str = constraint.toString().toLowerCase();
            final ArrayList source = adapter.originalItems;
            final int i = source.size();
            final ArrayList filtered = new ArrayList(i);
            for (int j = 0; j < i; ++j) {
                final FolderInfoParcelable infoParcelable = (FolderInfoParcelable) source.get(j);
                final String contactStr = infoParcelable.getName() == null ? "" : infoParcelable.getName().toLowerCase();
                // The else branch and the break together add each entry at most once, however many
                // of its words match.
                if (contactStr.startsWith(str)) {
                    filtered.add(infoParcelable);
                } else {
                    final String[] words = contactStr.split(" ");
                    for (String word: words) {
                        if (word.startsWith(str)) {
                        	filtered.add(infoParcelable);
                            break;
                        }
                    }
                }
            }
            filterResults.values = filtered;
            filterResults.count = filtered.size();
        }
        return filterResults;
    }

}
