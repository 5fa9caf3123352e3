/*
 * Applies alpha changes to the preview as they happen. One seek bar sets the album art's alpha,
 * one sets the background drawable's alpha, and one sets the same alpha on all five playback
 * buttons. Only changes made by the user are applied, so setting progress from code leaves the
 * preview unchanged.
 */
package com.mimevex.wiizmmusicplayer.widget;

import android.annotation.TargetApi;
import android.widget.SeekBar;

// 투명도가 조절될 때 
class ConfigureSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final MusicAppWidgetConfigure configure;

	ConfigureSeekBarListener(MusicAppWidgetConfigure configure) {
		this.configure = configure;
	}

	@TargetApi(11)
	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
		if ( fromUser ) {
			// The bar is identified by comparing it with the activity's fields, and a bar matching
			// none of them is ignored.
			if ( seekBar.equals( configure.albumAlphaSeek ) ) {
				configure.albumArt.setAlpha(progress);
			} else if ( seekBar.equals( configure.bgAlphaSeek ) ) {
				configure.backView.getDrawable().setAlpha( progress );
			} else if ( seekBar.equals( configure.controllerAlphaSeek ) ) {
				configure.controlPlay.getDrawable().setAlpha( progress );
				configure.controlPrev.getDrawable().setAlpha( progress );
				configure.controlNext.getDrawable().setAlpha( progress );
				configure.controlShuffle.getDrawable().setAlpha( progress );
				configure.controlRepeat.getDrawable().setAlpha( progress );
			}
		}
	}

	@Override
	public void onStartTrackingTouch( SeekBar seekBar ) {
	}

	@Override
	public void onStopTrackingTouch( SeekBar seekBar ) {
	}
}
