package com.mimevex.wiizmmusicplayer.fragement;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches row views. position is rewritten on every bind of a recycled row.
 */
class FolderViewHolder extends Object {
	final FolderListAdapter2 adapter;
	TextView title;
	ImageView contextIcon;
	ImageView icon;
	int position;
	
	FolderViewHolder(FolderListAdapter2 adapter){
		this.adapter=adapter;
	}
}
