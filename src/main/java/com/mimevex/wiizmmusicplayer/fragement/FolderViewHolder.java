/*
 * Caches a folder row's views and list position; the row keeps it as its tag, and
 * FolderClickListener reads it back.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.widget.ImageView;
import android.widget.TextView;

class FolderViewHolder extends Object {
	final FolderTreeAdapter adapter;
	TextView title;
	ImageView contextIcon;
	ImageView icon;
	int position;
	
	FolderViewHolder(FolderTreeAdapter adapter){
		this.adapter=adapter;
	}
}
