/*
 * Takes the colour chosen in the picker and applies it to both the title and the artist text views
 * of the preview, so the two always share one colour.
 */
package com.mimevex.wiizmmusicplayer.widget;

import com.mimevex.wiizmmusicplayer.custom.dialog.OnColorSelectedListener;

class ConfigureColorListener implements OnColorSelectedListener {
	final MusicAppWidgetConfigure configure;

	ConfigureColorListener(MusicAppWidgetConfigure configure) {
		this.configure = configure;
	}
	@Override
	public void onColorSelected( int color ) {
		configure.titleView.setTextColor( color );
		configure.artistView.setTextColor( color );
	}
}
