/*
 * Completes a 2x2 widget update after its album art loads. The bitmap is redrawn through
 * MusicUtils at the stored width and height, with radii 5 and 5, border 6 and black, then set into
 * albumart with the stored alpha. The RemoteViews are then pushed again for the single stored
 * widget id. On failure the default song thumbnail is decoded from resources and used the same
 * way. Cancel and start do nothing.
 */
package com.mimevex.wiizmmusicplayer.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import com.mimevex.wiizmmusicplayer.MusicPlayService;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class WidgetArtLoader2x2 implements ImageLoadingListener {
	final MusicAppWidgetProvider2x2 provider;
	private final Resources resources;
	private final int width;
	private final int height;
	/**
	 * This is the RemoteViews the provider already filled with text and buttons, so this loader
	 * only adds the art.
	 */
	private final RemoteViews views;
	private final int alpha;
	private final MusicPlayService service;
	private final int widgetId;
	
	WidgetArtLoader2x2( MusicAppWidgetProvider2x2 provider, Resources resources, int width, int height, RemoteViews views, int alpha, MusicPlayService service, int widgetId  ) {
		super();
		this.provider = provider;
		this.resources = resources;
		this.width = width;
		this.height = height;
		this.views = views;
		this.alpha = alpha;
		this.service = service;
		this.widgetId = widgetId;
	}
	
	@Override
	public void onLoadingCancelled( String imageUri, View view ) {
	}

	@Override
	public void onLoadingComplete( String imageUri, View view, Bitmap keyArtBitmap ) {
		Bitmap roundCornerBitmap = MusicUtils.createRoundCornerBitmap(width, height, 5, 5, 6, Color.BLACK, keyArtBitmap );

		views.setImageViewBitmap( R.id.albumart, roundCornerBitmap );
		// RemoteViews calls setAlpha by name on the art view, with the alpha the provider passed
		// in.
		views.setInt( R.id.albumart, "setAlpha", alpha );
		
		provider.updateWidgets( service, new int[] { widgetId }, views, this.getClass() );
	}

	@Override
	public void onLoadingFailed( String imageUri, View view, FailReason failReason ) {
		// This is decoded fresh on each failure, so it must be released here.
		Bitmap defaultKeyArt = BitmapFactory.decodeResource( resources, R.drawable.ic_default_songs_thumbnail );

		Bitmap roundCornerBitmap = MusicUtils.createRoundCornerBitmap(width, height, 5, 5, 6, Color.BLACK, defaultKeyArt );
		
		views.setImageViewBitmap( R.id.albumart, roundCornerBitmap );
		views.setInt( R.id.albumart, "setAlpha", alpha );
		
		// The fallback is pushed the same way as loaded art, so a failed load still leaves the
		// widget showing an image.
		provider.updateWidgets( service, new int[] { widgetId }, views, this.getClass() );
		
		//후처리
		if ( null != defaultKeyArt && !defaultKeyArt.isRecycled() )
			defaultKeyArt.recycle();
	}
	
	@Override
	public void onLoadingStarted( String imageUri, View view ) {
	}
}
