/*
 * Serves as the image loader's callback for the widget configure screen. Only onLoadingComplete
 * does anything: it converts the loaded bitmap into a rounded-corner bitmap of the stored size and
 * puts it into configure.backView. Size, radii and border are fixed per instance, so other
 * dimensions need a new loader.
 */
package com.mimevex.wiizmmusicplayer.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Fills the preview background with loaded art at width × height, with rounded corners on black.
 * On failure or cancel, the previous background stays.
 */
class ConfigureBackgroundLoader implements ImageLoadingListener {
	final MusicAppWidgetConfigure configure;
	/**
	 * These are the target bitmap's width and height, not the loaded image's.
	 */
	private final int width;
	private final int height;
	private final float cornerRadiusX;
	private final float cornerRadiusY;
	private final float border;

	ConfigureBackgroundLoader( MusicAppWidgetConfigure configure, int width, int height, float cornerRadiusX, float cornerRadiusY, float border ) {
		this.configure = configure;
		this.width = width;
		this.height = height;
		this.cornerRadiusX = cornerRadiusX;
		this.cornerRadiusY = cornerRadiusY;
		this.border = border;
	}

	@Override
	public void onLoadingCancelled( String imageUri, View view ) {
	}

	@Override
	public void onLoadingComplete( String imageUri, View view, Bitmap loadedImage ) {
		// The corner radii are passed through exactly as given to the constructor.
		Bitmap roundCornerBitmap = MusicUtils.createRoundCornerBitmap( width, height, cornerRadiusX, cornerRadiusY, border, Color.BLACK, loadedImage );
		
		// Ignores the view argument, so the result always lands in the configure screen's backView
		// whatever view the loader was given.
		configure.backView.setImageBitmap( roundCornerBitmap );
	}

	@Override
	public void onLoadingFailed( String imageUri, View view, FailReason failReason ) {
	}

	/**
	 * Clears nothing at start, so the old background stays visible while the image loads.
	 */
	@Override
	public void onLoadingStarted( String imageUri, View view ) {
	}
}
