/*
 * Closes the lyrics layer when its close button is tapped, clearing the activity's visibility flag
 * before hiding the layer.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;

class CloseLyricsClickListener implements View.OnClickListener {
	final LyricsLoader parent;
	CloseLyricsClickListener(LyricsLoader loader) {
		this.parent = loader;
	}
	
	@Override
	public void onClick(View v) {
		parent.activity.lyricVisible = false;
		parent.activity.setLyricVisibility(parent.activity.lyricLayer, false);
	}
}
