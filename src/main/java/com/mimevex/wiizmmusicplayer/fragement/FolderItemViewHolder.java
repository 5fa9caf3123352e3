package com.mimevex.wiizmmusicplayer.fragement;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * This couples the list item data together to simplify list movement
 */
class FolderItemViewHolder {
	final FolderListAdapter adapter;
	
	FolderItemViewHolder(FolderListAdapter adapter){
		this.adapter=adapter;
	}
	
	TextView titleView;
	ImageView playIcon;
	TextView subtitleView;
	ImageView menuIcon;

	/**
	 * Adapter position of the item last bound to this row. getView sets it and the menu listener
	 * reads it.
	 */
	int position;

}
