/*
 * Holds one row's views plus the playlist id and raw name its listeners read.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.widget.ImageView;
import android.widget.TextView;

class PlaylistViewHolder {
	final PlaylistCursorAdapter adapter;
	
	PlaylistViewHolder(PlaylistCursorAdapter a) {
		adapter = a;
	}
	
	TextView title;
	ImageView icon;
	ImageView contextIcon;
	long itemId;
	String itemName;
}
