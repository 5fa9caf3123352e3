/*
 * Shows the preview's album art when the box is checked. When it is unchecked, the art uses GONE,
 * so it also stops taking up layout space.
 */
package com.mimevex.wiizmmusicplayer.widget;

import android.view.View;
import android.widget.CompoundButton;

class ConfigureVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final MusicAppWidgetConfigure configure;

	ConfigureVisibilityListener(MusicAppWidgetConfigure configure) {
		this.configure = configure;
	}
	
	@Override
	public void onCheckedChanged( CompoundButton  buttonView, boolean isChecked ) {
		if( isChecked ) {
			configure.albumArt.setVisibility( View.VISIBLE );
		} else {
			configure.albumArt.setVisibility( View.GONE );
		}
	}
}
