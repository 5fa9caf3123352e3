/*
 * Renders the 2x2 home-screen music widget from playback state that MusicPlayService hands over in
 * a Bundle. onUpdate lays the widget out through the base class, then broadcasts an
 * "appwidget_update_2x2" command with the widget ids so a running player can answer through
 * onServiceUpdate. onServiceUpdate builds a fresh RemoteViews for each id and applies that
 * widget's saved settings (art on or off, alpha values, font color). It then draws a rounded
 * background, picks the status text and button images, lets updateViews attach click intents, and
 * pushes the views to that single id. Album art arrives asynchronously through the shared
 * ImageLoader and a WidgetArtLoader2x2 callback.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.mimevex.wiizmmusicplayer.MusicPlayService;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PlaybackActivity;
import com.mimevex.wiizmmusicplayer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class MusicAppWidgetProvider2x2 extends BaseAppWidgetProvider {
	/**
	 * Read only by onUpdate; onServiceUpdate names the same layout resource directly.
	 */
	private final int layoutId = R.layout.appwidget_layout_2x2;
	/**
	 * Lazily created by getInstance; the public constructor can still make other instances, which
	 * share the static displayOptions.
	 */
	private static MusicAppWidgetProvider2x2 instance;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Static, so every instance shares it, and it is assigned only when getInstance first creates
	 * the singleton.
	 */
	private static DisplayImageOptions displayOptions;
	
	public MusicAppWidgetProvider2x2() {
	}

	/**
	 * Synchronized so two threads cannot both see a null instance and build the singleton and its
	 * options twice.
	 */
	public synchronized static MusicAppWidgetProvider2x2 getInstance() {
		if(instance == null){
			instance = new MusicAppWidgetProvider2x2();
			// The default thumbnail shows while loading, for an empty URI and on failure; memory
			// and disc caching let repeated updates for the same album reuse the image. RGB_565
			// uses 2 bytes per pixel instead of 4. new Handler() binds to the calling thread's
			// Looper, so the first getInstance call must run on a thread that has one.
			displayOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_default_songs_thumbnail)
					.showImageForEmptyUri(R.drawable.ic_default_songs_thumbnail)
					.showImageOnFail(R.drawable.ic_default_songs_thumbnail)
					.resetViewBeforeLoading(true)
					.delayBeforeLoading(100)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer())
					.handler(new Handler()).build();			
		}
		return instance;
	}
	
	/**
	 * Tapping the art or album area opens PlaybackActivity while music is playing, and
	 * MainLibraryActivity otherwise. All PendingIntents use request code 0. The button intents
	 * stay distinct from one another because each has its own action.
	 */
	@Override
	protected void updateViews(Context ctx, RemoteViews rv,boolean isPlaying, int[] widgetIds) {
		// An explicit component makes each button intent go to MusicPlayService itself rather than
		// being resolved by action alone.
		ComponentName service = new ComponentName(ctx, MusicPlayService.class);
		
		if(isPlaying){
			PendingIntent pm = PendingIntent.getActivity(
					ctx, 0, new Intent(ctx, PlaybackActivity.class), 0);
			rv.setOnClickPendingIntent(R.id.albumart, pm);
			rv.setOnClickPendingIntent(R.id.album_appwidget, pm);
		} else {
			PendingIntent pm = PendingIntent.getActivity(
					ctx, 0, new Intent(ctx, MainLibraryActivity.class), 0);
			rv.setOnClickPendingIntent(R.id.albumart, pm);
			rv.setOnClickPendingIntent(R.id.album_appwidget, pm);
		}
		
		// With null or empty ids only the art and album clicks are wired, and the five control
		// buttons get no intents.
		if (widgetIds != null && widgetIds.length > 0) {
			Intent i = new Intent("com.mimevex.wiizmmusicplayer.musicservicecommand.togglepause");
			i.setComponent(service);
			PendingIntent pi = PendingIntent.getService(ctx, 0, i, 0);
			rv.setOnClickPendingIntent(R.id.control_play, pi);

			i = new Intent("com.mimevex.wiizmmusicplayer.musicservicecommand.previous");
			i.setComponent(service);
			pi = PendingIntent.getService(ctx, 0, i, 0);
			rv.setOnClickPendingIntent(R.id.control_prev, pi);

			i = new Intent("com.mimevex.wiizmmusicplayer.musicservicecommand.next");
			i.setComponent(service);
			pi = PendingIntent.getService(ctx, 0, i, 0);
			rv.setOnClickPendingIntent(R.id.control_next, pi);	

			i = new Intent("com.mimevex.wiizmmusicplayer.musicservicecommand.shffletoggle");
			i.setComponent(service);
			pi = PendingIntent.getService(ctx, 0, i, 0);
			rv.setOnClickPendingIntent(R.id.control_shuffle, pi);
			
			i = new Intent("com.mimevex.wiizmmusicplayer.musicservicecommand.repeattoggle");
			i.setComponent(service);
			pi = PendingIntent.getService(ctx, 0, i, 0);
			rv.setOnClickPendingIntent(R.id.control_repeat, pi);	
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onServiceUpdate(final MusicPlayService service, int[] widgetIds, Bundle commandBundle) {
		// Without a service there is no shuffle or repeat state to read, so no widget is touched.
		if(service == null)
			return ;
		
		final Resources res = service.getResources();
		// Missing keys come back as 0, false or null; a missing titleName then leads to the
		// empty-playlist message below.
		long musicId = commandBundle.getLong("musicId");
		long albumId = commandBundle.getLong("albumId");
		int playQueueSize = commandBundle.getInt("playQueueSize");
		int playPos = commandBundle.getInt("playPosOfList");
		String titleName = commandBundle.getString("titleName");
		String albumName = commandBundle.getString("albumName");
		String artistName = commandBundle.getString("artistName");
		boolean isPlaying = commandBundle.getBoolean("playing");

		// Per-widget keys are "widgetconfig_" + id + suffix, so widget 42 reads
		// "widgetconfig_42editAlbumAlpha"; the 255 defaults mean fully opaque and art is shown by
		// default.
		SharedPreferences prefs = service.getSharedPreferences("com.mimevex.wiizmmusicplayer.widget.MusicAppWidgetConfigure", Context.MODE_PRIVATE);
		CharSequence errorState = null;
		for (int appWidgetId : widgetIds) {
			// A new RemoteViews per id keeps one widget's alpha and color settings from carrying
			// over to the next.
			RemoteViews rv = new RemoteViews(
					service.getPackageName(), R.layout.appwidget_layout_2x2);
		
			boolean editAlbumUse = prefs.getBoolean("widgetconfig_" + appWidgetId + "editAlbumUse", true);
			int editAlbumAlphaValue = prefs.getInt("widgetconfig_" + appWidgetId + "editAlbumAlpha", 255);
			int editBgAlphaValue = prefs.getInt("widgetconfig_" + appWidgetId + "editBgAlpha", 255);
			int editControllerAlphaValue = prefs.getInt("widgetconfig_" + appWidgetId + "editControllerAlpha", 255);
			prefs.getInt("widgetconfig_" + appWidgetId + "editFontAlpha", 10);
			int editFontColorValue = prefs.getInt("widgetconfig_" + appWidgetId + "fontColor", MusicAppWidgetConfigure.defaultFontColor);
			
			if (editAlbumUse) {
				int dimen = res.getDimensionPixelSize(R.dimen.widget_thumbnail_size_for_2x2);

				String uri;
				// A negative albumId falls back to the per-song art URI built from musicId;
				// otherwise the album art URI is used.
				if (albumId < 0) {
					uri = "content://media/external/audio/media//" + musicId + "/albumart";
				} else {
					uri = "content://media/external/audio/albumart/" + albumId;
				}
				
				ImageSize targetSize = new ImageSize(dimen, dimen);
				// loadImage returns at once; the callback receives this rv, the art alpha and the
				// widget id, so the art is applied after this loop iteration has already pushed
				// the views.
				imageLoader.loadImage(uri, targetSize, displayOptions, new WidgetArtLoader2x2(this, res, dimen, dimen, rv, editAlbumAlphaValue, service, appWidgetId));
			} else {
				// With art turned off for this widget, the art view is removed from the layout.
				rv.setViewVisibility(R.id.albumart, View.GONE);
			}
			
			int widgetWidth = res.getDimensionPixelSize(R.dimen.widget_width_for_2x2);
			int widgetHeight = res.getDimensionPixelSize(R.dimen.widget_height_for_2x2);
			Bitmap backgroundImage = null;
			Bitmap coloredBackgroundImage = null;
			
			// A solid divider-colored bitmap the size of the widget is the source for the rounded
			// background.
			backgroundImage = Bitmap.createBitmap(widgetWidth, widgetHeight, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(backgroundImage);
			c.drawColor(service.getResources().getColor(R.color.main_divider_deepdark));
			
			coloredBackgroundImage = MusicUtils.createRoundCornerBitmap(
					widgetWidth, widgetHeight, 5.0f, 8.0f, 9.0f, Color.BLACK, 
					backgroundImage);
			// The source is recycled right after createRoundCornerBitmap, so that call must be
			// done reading it and hand back a separate bitmap.
			backgroundImage.recycle();
			rv.setImageViewBitmap(R.id.widget_background, coloredBackgroundImage);
			// ImageView.setAlpha(int) takes 0 to 255, so 128 shows the background about half
			// transparent.
			rv.setInt(R.id.widget_background, "setAlpha", editBgAlphaValue);
			
			// Check the SD card status
			String sdState = Environment.getExternalStorageState();
			// Storage shared over USB or unmounted counts as busy, removed counts as missing, and
			// the removable flag picks SD-card or built-in storage wording. An empty playlist is
			// reported only when storage is fine and no title was sent.
			if (sdState.equals(Environment.MEDIA_SHARED) || sdState.equals(Environment.MEDIA_UNMOUNTED)) {
				if (Environment.isExternalStorageRemovable()) {
					errorState = res.getText(R.string.sdcard_busy_title);
				} else {
					errorState = res.getText(R.string.sdcard_busy_title_nosdcard);
				}
			} else if (sdState.equals(Environment.MEDIA_REMOVED)) {
				if (Environment.isExternalStorageRemovable()) {
					errorState = res.getText(R.string.sdcard_missing_title);
				} else {
					errorState = res.getText(R.string.sdcard_missing_title_nosdcard);
				}
			} else if (titleName == null) {
				errorState = res.getText(R.string.emptyplaylist);
			}

			// Set text to tell the user what is going on,
			// or clear the text to show the titlename.
			if (errorState != null) {
				// On error the title and queue position are hidden and the message takes the
				// artist line.
				rv.setViewVisibility(R.id.title, View.GONE);
				rv.setTextViewText(R.id.artist, errorState);
				rv.setViewVisibility(R.id.queue_info, View.GONE);
			} else {
				rv.setViewVisibility(R.id.title, View.VISIBLE);
				rv.setTextViewText(R.id.title, titleName);
				rv.setTextViewText(R.id.artist, artistName + " - " + albumName);
				rv.setViewVisibility(R.id.queue_info, View.VISIBLE);
				// playPos is zero based, so position 0 in a queue of 12 shows "1/12".
				rv.setTextViewText(R.id.queue_info, (playPos + 1) + "/" + playQueueSize);
				rv.setTextColor(R.id.title, editFontColorValue);
				rv.setTextColor(R.id.artist, editFontColorValue);
			}
			
			// Set correct drawable for pause state
			if (isPlaying) {
				rv.setImageViewResource(R.id.control_play, R.drawable.ic_av_pause);
			} else {
				rv.setImageViewResource(R.id.control_play, R.drawable.ic_av_play);
			}
			// Set the shuffle image
			int shuffleMode = service.getShuffleMode();
			// Only shuffle modes 0 and 3 set a drawable; any other value leaves the layout's
			// default image on this fresh RemoteViews.
			if (shuffleMode == 0) {
				rv.setImageViewResource(R.id.control_shuffle, R.drawable.ic_av_shuffle_none_mini_shadow);
			} else if (shuffleMode == 3) {
				rv.setImageViewResource(R.id.control_shuffle, R.drawable.ic_av_shuffle_mini_shadow);
			}
			// Set the repeat image
			int repeatMode = service.getRepeatMode();
			// Repeat mode 0 is off, 2 repeats all and 1 repeats one, judging by the drawables
			// chosen.
			if (repeatMode == 0) {
				rv.setImageViewResource(R.id.control_repeat, R.drawable.ic_av_repeat_none_mini_shadow);
			} else if (repeatMode == 2) {
				rv.setImageViewResource(R.id.control_repeat, R.drawable.ic_av_repeat_mini_shadow);
			} else if (repeatMode == 1) {
				rv.setImageViewResource(R.id.control_repeat, R.drawable.ic_av_repeat_one_mini_shadow);
			}
			
			// One controller alpha value covers all five buttons.
			rv.setInt(R.id.control_play, "setAlpha", editControllerAlphaValue );
			rv.setInt(R.id.control_prev, "setAlpha", editControllerAlphaValue );
			rv.setInt(R.id.control_next, "setAlpha", editControllerAlphaValue );
			rv.setInt(R.id.control_shuffle, "setAlpha", editControllerAlphaValue );
			rv.setInt(R.id.control_repeat, "setAlpha", editControllerAlphaValue );
			
			// Click intents must be added to this same rv before it is pushed; updateWidgets then
			// updates only this one id.
			updateViews(service, rv, isPlaying, widgetIds);
			updateWidgets(service, new int[]{appWidgetId}, rv, getClass());
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Adds nothing to the base class handling.
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// The base class applies the layout first, so the widget has views even if no player
		// answers the broadcast.
		updateLayout(context, appWidgetIds, getClass(), layoutId);

		// Send broadcast intent to any running MusicPlayer so it can update itself.
		Intent updateIntent = new Intent("com.mimevex.wiizmmusicplayer.musicservicecommand");
		updateIntent.putExtra("command", "appwidget_update_2x2");
		updateIntent.putExtra("appWidgetIds", appWidgetIds);
		// Only receivers registered at runtime get this, so the broadcast starts nothing when the
		// player is not running.
		updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		context.sendBroadcast(updateIntent);
	}
}
