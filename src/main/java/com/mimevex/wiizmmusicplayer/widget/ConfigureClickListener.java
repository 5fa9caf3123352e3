package com.mimevex.wiizmmusicplayer.widget;

import android.view.View;

/**
 * Click handler tied to the configure screen; its body takes no action.
 */
class ConfigureClickListener implements View.OnClickListener {
	final MusicAppWidgetConfigure configure;

	ConfigureClickListener(MusicAppWidgetConfigure configure) {
		this.configure = configure;
	}
	
	@Override
	public void onClick( View v ) {
	}
}
