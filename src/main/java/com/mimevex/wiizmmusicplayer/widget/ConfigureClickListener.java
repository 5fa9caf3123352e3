package com.mimevex.wiizmmusicplayer.widget;

import android.view.View;

import com.mimevex.wiizmmusicplayer.custom.dialog.ColorPickerDialog;

/**
 * Opens the colour picker for the preview's text colour; the pick goes to fontColorListener.
 */
class ConfigureClickListener implements View.OnClickListener {
	final MusicAppWidgetConfigure configure;

	ConfigureClickListener(MusicAppWidgetConfigure configure) {
		this.configure = configure;
	}
	
	@Override
	public void onClick( View v ) {
		new ColorPickerDialog( configure, configure.fontColorListener, configure.titleView.getCurrentTextColor() ).show();
	}
}
