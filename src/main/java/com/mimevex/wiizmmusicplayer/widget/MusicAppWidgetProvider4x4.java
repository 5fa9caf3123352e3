/*
 * Drives the 4x4 home-screen widget. onUpdate applies the base layout and broadcasts a refresh
 * command that reaches only a running playback service. onServiceUpdate takes that service and a
 * bundle of track data and builds one RemoteViews per widget id. It applies the saved per-widget
 * settings, text, error messages and button icons, and pushes each view. For each widget it also
 * starts an asynchronous art load, and WidgetArtLoader4x4 pushes the same RemoteViews again with
 * the art as the background. updateViews attaches the click intents for the art and the playback
 * buttons.
 */
package com.mimevex.wiizmmusicplayer.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.mimevex.wiizmmusicplayer.MusicPlayService;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.PlaybackActivity;
import com.mimevex.wiizmmusicplayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class MusicAppWidgetProvider4x4 extends BaseAppWidgetProvider {
	/**
	 * This is created lazily in getInstance. displayOptions is built only there, at the same
	 * moment as the instance.
	 */
	private static MusicAppWidgetProvider4x4 instance;
	private static DisplayImageOptions displayOptions;
	private final int layoutId;
	private ImageLoader imageLoader;

	public MusicAppWidgetProvider4x4() {
		layoutId = R.layout.appwidget_layout_4x4;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * synchronized so that two threads cannot each create their own instance and options.
	 */
	public static synchronized MusicAppWidgetProvider4x4 getInstance() {
		if ( null == MusicAppWidgetProvider4x4.instance ) {
			MusicAppWidgetProvider4x4.instance = new MusicAppWidgetProvider4x4();
			// The default thumbnail covers the stub, empty-URI and failure cases. Loading waits
			// 100 ms and caches in memory and on disk. Images are downsampled by powers of two and
			// decoded as RGB_565, which uses 2 bytes per pixel instead of 4. The Handler binds to
			// the calling thread's Looper, so callbacks are posted there.
			MusicAppWidgetProvider4x4.displayOptions = new DisplayImageOptions.Builder()
				.showStubImage( R.drawable.ic_default_songs_thumbnail )
				.showImageForEmptyUri( R.drawable.ic_default_songs_thumbnail )
				.showImageOnFail(R.drawable.ic_default_songs_thumbnail)
				
				.resetViewBeforeLoading( true )
				.delayBeforeLoading( 100 )
				.cacheInMemory( true )//RAM의 소모를 증가시킨다.
				.cacheOnDisc( true )
				.imageScaleType( ImageScaleType.IN_SAMPLE_POWER_OF_2 )
				.bitmapConfig( Bitmap.Config.RGB_565 )
				.displayer( new SimpleBitmapDisplayer() )
				.handler( new Handler() )
				.build();
		}

		return  MusicAppWidgetProvider4x4.instance;
	}

	@Override
	protected void updateViews( Context context, RemoteViews views, boolean isPlaying, int[] widgetIds ) {
		// Every button intent names the playback service explicitly as its component.
		ComponentName musicRemote = new ComponentName( context, MusicPlayService.class );

		// 트랙 화면으로 이동
		if ( isPlaying )
			views.setOnClickPendingIntent( R.id.album_appwidget, PendingIntent.getActivity( context, 0, new Intent( context, PlaybackActivity.class ), 0 ) );
		else
			views.setOnClickPendingIntent( R.id.album_appwidget, PendingIntent.getActivity( context, 0, new Intent( context, MainLibraryActivity.class ), 0 ) );

		// Button intents are set only when at least one widget id is given. A null or empty array
		// leaves the buttons unwired.
		if ( null != widgetIds && widgetIds.length > 0 ) {
			Intent i = null;
			// Play/pause button
			i = new Intent( "com.mimevex.wiizmmusicplayer.musicservicecommand.togglepause" );
			i.setComponent( musicRemote );
			// All five buttons use request code 0, and they still get distinct PendingIntents
			// because their actions differ.
			views.setOnClickPendingIntent( R.id.control_play, PendingIntent.getService( context, 0, i, 0 ) );

			// Prev button
			i = new Intent( "com.mimevex.wiizmmusicplayer.musicservicecommand.previous" );
			i.setComponent( musicRemote );
			views.setOnClickPendingIntent( R.id.control_prev, PendingIntent.getService( context, 0, i, 0 ) );

			// Next button
			i = new Intent( "com.mimevex.wiizmmusicplayer.musicservicecommand.next" );
			i.setComponent( musicRemote );
			views.setOnClickPendingIntent( R.id.control_next, PendingIntent.getService( context, 0, i, 0 ) );

			// Shuffle button
			i = new Intent( "com.mimevex.wiizmmusicplayer.musicservicecommand.shffletoggle" );
			i.setComponent( musicRemote );
			views.setOnClickPendingIntent( R.id.control_shuffle, PendingIntent.getService( context, 0, i, 0 ) );

			// Repeat button
			i = new Intent( "com.mimevex.wiizmmusicplayer.musicservicecommand.repeattoggle" );
			i.setComponent( musicRemote );
			views.setOnClickPendingIntent( R.id.control_repeat, PendingIntent.getService( context, 0, i, 0 ) );
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onServiceUpdate( MusicPlayService svc, int[] widgetIds, Bundle bundle ) {
		// Without a service there are no resources or modes to read, so no widget is touched.
		if ( null == svc ) {
			return;
		}

		final Resources resources = svc.getResources();

		// These keys must match what the sender puts in the bundle. A missing number reads as 0
		// and a missing string reads as null.
		final long audioId = bundle.getLong( "musicId" );
		final long albumId = bundle.getLong( "albumId" );
		final int numTracks = bundle.getInt( "playQueueSize" );
		final int trackPosInList = bundle.getInt( "playPosOfList" );
		final String trackName = bundle.getString( "titleName" );
		final String albumName = bundle.getString( "albumName" );
		final String artistName = bundle.getString( "artistName" );
		final boolean isPlaying = bundle.getBoolean( "playing" );

		// This is the file the configure screen writes to. Keys join the widget id and the setting
		// name, for example widgetconfig_7editBgAlpha for widget 7.
		final SharedPreferences prefs = svc.getSharedPreferences( "com.mimevex.wiizmmusicplayer.widget.MusicAppWidgetConfigure", Context.MODE_PRIVATE );
		
		// This is declared outside the loop, so once one widget sets it, it carries over to the
		// later widgets in the same call.
		CharSequence errorState = null;

		for ( int appWidgetId : widgetIds ) {
			// Each widget gets a fresh RemoteViews, which is also handed to the art loader for a
			// later push.
			RemoteViews views = new RemoteViews( svc.getPackageName(), R.layout.appwidget_layout_4x4 );

			// The defaults apply to a widget that was never configured: art is used, the alphas
			// are a fully opaque 255, the font alpha is 10, and the colour is the configure
			// screen's default.
			boolean isAlbumUse = prefs.getBoolean( "widgetconfig_"+appWidgetId+"editAlbumUse", true );
			int albumAlpha = prefs.getInt( "widgetconfig_"+appWidgetId+"editAlbumAlpha", 255 );
			int bgAlpha = prefs.getInt( "widgetconfig_"+appWidgetId+"editBgAlpha", 255 ); //사진은 있으나 설정을 기본값(255)로 해 놓아서 변화 없음.
			int controllerAlpha = prefs.getInt( "widgetconfig_"+appWidgetId+"editControllerAlpha", 255 );
			int fontAlpha = prefs.getInt( "widgetconfig_"+appWidgetId+"editFontAlpha", 10 );
			int fontColor = prefs.getInt( "widgetconfig_"+appWidgetId+"fontColor", MusicAppWidgetConfigure.defaultFontColor);
			
			// Both values read the height dimension, so the art target is square.
			int widgetWidth = resources.getDimensionPixelSize( R.dimen.widget_height_for_4x4 );
			int widgetHeight = resources.getDimensionPixelSize( R.dimen.widget_height_for_4x4 );
			
			String artUrl = "";
			// A negative album id falls back to the per-track art URI built from the audio id.
			// Otherwise the URI ends in the album id.
			if( albumId < 0 ) {
				artUrl = "content://media/external/audio/media//"+audioId+"/albumart";
			} else {
				artUrl = "content://media/external/audio/albumart/"+albumId;
			}
			ImageSize targetSize = new ImageSize( widgetWidth, widgetHeight );
			// The load is asynchronous. The callback draws onto this same views object with
			// bgAlpha and pushes it only for this widget id.
			imageLoader.loadImage( artUrl, targetSize, displayOptions, new WidgetArtLoader4x4( this, resources, widgetWidth, widgetHeight, views, bgAlpha, svc, appWidgetId) );

			//ERROR 처리
			String status = Environment.getExternalStorageState();
			// Storage state is checked first: shared or unmounted gives a busy message, and
			// removed gives a missing message, each with a variant for non-removable storage. Only
			// when storage is fine can a null track name give the empty-playlist message.
			if ( status.equals( Environment.MEDIA_SHARED ) || status.equals( Environment.MEDIA_UNMOUNTED ) ) {
				if ( Environment.isExternalStorageRemovable() ) {
					errorState = resources.getText( R.string.sdcard_busy_title );
				} else {
					errorState = resources.getText( R.string.sdcard_busy_title_nosdcard );
				}
			} else if ( status.equals( Environment.MEDIA_REMOVED ) ) {
				if ( Environment.isExternalStorageRemovable() ) {
					errorState = resources.getText( R.string.sdcard_missing_title );
				} else {
					errorState = resources.getText( R.string.sdcard_missing_title_nosdcard );
				}
			} else if ( null == trackName ) {
				errorState = resources.getText( R.string.emptyplaylist );
			}

			// On error the message goes into the artist line and fontColor is not applied.
			if ( null != errorState ) {
				// Show the error message
				views.setViewVisibility( R.id.title, View.GONE );
				views.setViewVisibility( R.id.album, View.GONE );
				views.setTextViewText( R.id.artist, errorState );
				views.setViewVisibility( R.id.queue_info, View.GONE );
			} else {
				views.setViewVisibility( R.id.title, View.VISIBLE );
				views.setTextViewText( R.id.title, trackName );
				views.setTextViewText( R.id.album, albumName );
				views.setTextViewText( R.id.artist, artistName );
				views.setViewVisibility( R.id.queue_info, View.VISIBLE );
				// The position arrives zero-based, so 1 is added before showing it, for example
				// position 2 of 10 tracks reads 3/10.
				views.setTextViewText( R.id.queue_info, new StringBuilder( String.valueOf( trackPosInList + 1 ) ).append( "/" ).append( String.valueOf( numTracks ) ).toString() );
				
				views.setTextColor(R.id.title, fontColor);
				views.setTextColor(R.id.artist, fontColor);
			}

			// Set correct drawable for pause state
			if ( isPlaying ) {
				views.setImageViewResource( R.id.control_play, R.drawable.ic_av_pause );
			} else {
				views.setImageViewResource( R.id.control_play, R.drawable.ic_av_play );
			}

			// Set the shuffle button
			int shuffle = svc.getShuffleMode();
			// Only shuffle modes 0 and 3 change the icon, and any other value leaves the drawable
			// as it was.
			if ( 0 == shuffle ) {
				views.setImageViewResource( R.id.control_shuffle, R.drawable.ic_av_shuffle_none_mini_shadow );
			} else if ( 3 == shuffle ) {
				views.setImageViewResource( R.id.control_shuffle, R.drawable.ic_av_shuffle_mini_shadow );
			}

			// Set the repeat button
			int repeat = svc.getRepeatMode();
			// Repeat modes 0, 2 and 1 each choose an icon, and other values leave the drawable
			// unchanged.
			if ( repeat == 0 ) {
				views.setImageViewResource( R.id.control_repeat, R.drawable.ic_av_repeat_none_mini_shadow );
			} else if ( repeat == 2 ) {
				views.setImageViewResource( R.id.control_repeat, R.drawable.ic_av_repeat_mini_shadow );
			} else if ( repeat == 1 ) {
				views.setImageViewResource( R.id.control_repeat, R.drawable.ic_av_repeat_one_mini_shadow );
			}
			
			// RemoteViews calls each button's setAlpha by name with the saved controller alpha.
			views.setInt( R.id.control_play, "setAlpha", controllerAlpha );
			views.setInt( R.id.control_prev, "setAlpha", controllerAlpha );
			views.setInt( R.id.control_next, "setAlpha", controllerAlpha );
			views.setInt( R.id.control_shuffle, "setAlpha", controllerAlpha );
			views.setInt( R.id.control_repeat, "setAlpha", controllerAlpha );
			
			// Click intents are attached before the push. The full widgetIds array is passed, and
			// only whether it is empty matters there.
			updateViews( svc, views, isPlaying, widgetIds );
			// This pushes to this one widget. The art loader pushes the same views again once the
			// art is ready.
			updateWidgets( svc, new int[] { appWidgetId }, views, this.getClass() );
		}
	}

	@Override
	public void onDeleted( Context context, int[] appWidgetIds ) {
		super.onDeleted( context, appWidgetIds );
	}

	@Override
	public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds ) {
		// Applies the base layout to the given ids before asking the service for content.
		updateLayout( context, appWidgetIds, getClass(), layoutId );
		
		// Send broadcast intent to any running MusicService
		Intent commandIntent = new Intent( "com.mimevex.wiizmmusicplayer.musicservicecommand" );
		// The command value names this widget size, and the ids name the instances to refresh.
		commandIntent.putExtra( "command", "appwidget_update_4x4" );
		commandIntent.putExtra( AppWidgetManager.EXTRA_APPWIDGET_IDS,appWidgetIds );
		// Only receivers registered at runtime get this broadcast, so it reaches the service only
		// while the service is running and never starts it.
		commandIntent.addFlags( Intent.FLAG_RECEIVER_REGISTERED_ONLY );
		
		context.sendBroadcast( commandIntent );
	}
}
