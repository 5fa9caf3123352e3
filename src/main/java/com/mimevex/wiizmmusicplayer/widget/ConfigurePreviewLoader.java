/*
 * Handles image loading for the configuration preview. When album art arrives, it is redrawn
 * through MusicUtils with the corner radii, border and size given at construction and a black
 * border colour, then shown in the preview's album art view. Cancel, failure and start do nothing,
 * so on failure the view keeps whatever it already showed.
 */
package com.mimevex.wiizmmusicplayer.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ConfigurePreviewLoader implements ImageLoadingListener {
	final MusicAppWidgetConfigure configure;
	private final int size;
	private final float cornerRadiusX;
	private final float cornerRadiusY;
	private final float border;

	ConfigurePreviewLoader( MusicAppWidgetConfigure configure, int size, float cornerRadiusX, float cornerRadiusY, float border ) {
		this.configure = configure;
		this.size = size;
		this.cornerRadiusX = cornerRadiusX;
		this.cornerRadiusY = cornerRadiusY;
		this.border = border;
	}

	@Override
	public void onLoadingCancelled( String url, View view ) {
	}

	@Override
	public void onLoadingComplete( String url, View view, Bitmap loadedImage ) {
		// size is passed as both width and height, so the requested bitmap is square.
		Bitmap roundCornerBitmap = MusicUtils.createRoundCornerBitmap( size, size, cornerRadiusX, cornerRadiusY, border, Color.BLACK, loadedImage );
		
		configure.albumArt.setImageBitmap( roundCornerBitmap );
	}

	@Override
	public void onLoadingFailed( String url, View view, FailReason failReason ) {
	}

	@Override
	public void onLoadingStarted( String url, View view ) {
	}

}
