/*
 * Per-row cache for the track list: it keeps the row's child views, looked up once, together with
 * the track id, title, artist and album that the row click listeners copy out, plus the row's seek
 * bar.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.custom.view.LandscapeModeSeekBar;

/**
 * This couples the list item data together to simplify list movement
 */
class TrackItemHolder {
	final LibraryTrackList fragment;
	
	TrackItemHolder(LibraryTrackList fragment){
		this.fragment=fragment;
	}
	
	TextView titleView;
	ImageView playIndicator;
	ImageView iconView;
	ImageView contextIcon;
	View contextMenuView;
	TextView durationView;
	ImageView albumArt;
	TextView subtitleView;

	long trackId;
	String title;
	String artist;
	String album;
	View rowView;
	LandscapeModeSeekBar seekBar;
}
