package com.mimevex.wiizmmusicplayer.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Puts loaded art into the preview album view as a square of size pixels, with rounded corners on
 * black. On failure or cancel, the previous preview image stays.
 */
class ConfigurePreviewLoader implements ImageLoadingListener {
	final MusicAppWidgetConfigure configure;
	private final int size;
	private final float cornerRadiusX;
	private final float cornerRadiusY;
	private final float cornerRadiusZ;

	ConfigurePreviewLoader( MusicAppWidgetConfigure paramConfigure, int size, float cornerRadiusX, float cornerRadiusY, float cornerRadiusZ ) {
		this.configure = paramConfigure;
		this.size = size;
		this.cornerRadiusX = cornerRadiusX;
		this.cornerRadiusY = cornerRadiusY;
		this.cornerRadiusZ = cornerRadiusZ;
	}

	@Override
	public void onLoadingCancelled( String url, View paramView ) {
	}

	@Override
	public void onLoadingComplete( String url, View paramView, Bitmap paramBitmap ) {
		// The corner radii are passed through exactly as given to the constructor.
		Bitmap b = MusicUtils.createRoundCornerBitmap( size, size, cornerRadiusX, cornerRadiusY, cornerRadiusZ, Color.BLACK, paramBitmap );
		
		configure.albumArt.setImageBitmap( b );
	}

	@Override
	public void onLoadingFailed( String url, View paramView, FailReason paramFailReason ) {
	}

	@Override
	public void onLoadingStarted( String url, View paramView ) {
	}

}
