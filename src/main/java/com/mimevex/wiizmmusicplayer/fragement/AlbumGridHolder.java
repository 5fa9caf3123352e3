/*
 * Caches one grid cell's child views and the album id, name and artist last bound to it; stored as
 * the cell's tag for listeners.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumGridHolder {
	ImageView albumArt;
	long albumId;
	TextView title;
	ImageView playIcon;
	ImageView contextIcon;
	String album;
	String artist;

	final AlbumGridAdapter adapter;

	AlbumGridHolder(AlbumGridAdapter adapter) {
		this.adapter = adapter;
	}
}
