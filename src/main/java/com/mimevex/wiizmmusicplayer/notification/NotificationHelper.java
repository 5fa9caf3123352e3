/*
 * Builds the playback notification for the music service and posts it by calling startForeground.
 * attach stores the service and, when the notification preference is on (default true), creates
 * one NotificationCompat.Builder and calls showNotification. buildNotification reads the current
 * track from the service and fills a collapsed RemoteViews layout with the track name, album art
 * and four control buttons. Each button is wired by createControlIntent to a PendingIntent that
 * sends a command action back to the service. Depending on the expand-mode preference, the shared
 * builder is either built directly or passed to buildExpandedNotification. showNotification needs
 * attach to have set both the service and the builder.
 */
package com.mimevex.wiizmmusicplayer.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.mimevex.wiizmmusicplayer.MusicPlayService;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PreferenceKey;
import com.mimevex.wiizmmusicplayer.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public class NotificationHelper {

	/**
	 * On API 16 and up, the base notification is built first and an expanded RemoteViews is
	 * attached as bigContentView. Older versions get a BigPictureStyle that shows the album art.
	 * In both branches, albumId -1 or a missing art file gives the default thumbnail. If the
	 * descriptor opens but decoding returns null, artwork stays null.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private Notification buildExpandedNotification(
			NotificationCompat.Builder builder, long albumId, String artist,
			String album) {
		Notification notification = null;
		ParcelFileDescriptor pfd = null;
		Bitmap artwork = null;

		Resources resources = service.getResources();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// bigContentView is a field of the built Notification, so the builder must produce the
			// object before the expanded view can be attached.
			notification = builder.build();
			RemoteViews v = new RemoteViews(service.getPackageName(),
					R.layout.notification_expand);
			v.setImageViewResource(R.id.notiicon,
					R.drawable.ic_default_songs_thumbnail);
			v.setTextViewText(R.id.artistalbum, null);
			v.setTextViewText(R.id.trackname, service.getTrackName());

			if (albumId == -1)
				artwork = BitmapFactory.decodeResource(resources,
						R.drawable.ic_default_songs_thumbnail);
			else {
				try {
					// The album id becomes the last path segment, so album 42 maps to the albumart
					// URI ending in "/42".
					Uri uri = ContentUris.withAppendedId(
							Uri.parse("content://media/external/audio/albumart"),
							albumId);
					// The resolver throws FileNotFoundException when the album has no stored art,
					// and the catch below turns that into the default thumbnail.
					pfd = service.getContentResolver().openFileDescriptor(uri,
							"r");

					if (pfd != null && pfd.getFileDescriptor() != null)
						artwork = BitmapFactory.decodeFileDescriptor(pfd
								.getFileDescriptor());

				} catch (FileNotFoundException e) {
					artwork = BitmapFactory.decodeResource(resources,
							R.drawable.ic_default_songs_thumbnail);
				} finally {
					// The descriptor is closed in both the success and failure paths.
					// decodeFileDescriptor has already read the image by this point.
					if (pfd != null)
						try {
							pfd.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}

			v.setImageViewBitmap(R.id.notiicon, artwork);
			v.setTextViewText(
					R.id.artistalbum,
					resources
							.getString(
									R.string.notification_artist_album,
									(artist == null || artist
											.equals("<unknown>")) ? resources
											.getString(R.string.unknown_artist_name)
											: artist,
									(album == null || album.equals("<unknown>")) ? resources
											.getString(R.string.unknown_album_name)
											: album));

			// The explicit component makes every control PendingIntent start MusicPlayService
			// itself.
			ComponentName name = new ComponentName(service,
					MusicPlayService.class);

			// Playcontrols
			v.setImageViewResource(R.id.noti_play_btn, service.isPlaying() ? R.drawable.ic_av_pause_over_video : R.drawable.ic_av_play_over_video);
			createControlIntent(name, v, R.id.noti_play_btn);

			v.setImageViewResource(R.id.noti_prev_btn,
					R.drawable.ic_av_previous);
			createControlIntent(name, v, R.id.noti_prev_btn);

			v.setImageViewResource(R.id.noti_next_btn, R.drawable.ic_av_next);
			createControlIntent(name, v, R.id.noti_next_btn);

			v.setImageViewResource(R.id.noti_stop_btn,
					R.drawable.ic_navigation_cancel);
			createControlIntent(name, v, R.id.noti_stop_btn);

			// The collapsed view passed to setContent in buildNotification stays in place. This
			// view is only shown when the user expands the notification.
			notification.bigContentView = v;

		} else {
			NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle(
					builder);
			bigStyle.setBigContentTitle(artist);
			bigStyle.setSummaryText(album);

			if (albumId == -1)
				artwork = BitmapFactory.decodeResource(resources,
						R.drawable.ic_default_songs_thumbnail);
			else {
				try {
					Uri uri = ContentUris.withAppendedId(
							Uri.parse("content://media/external/audio/albumart"),
							albumId);
					pfd = service.getContentResolver().openFileDescriptor(uri,
							"r");

					if (pfd != null && pfd.getFileDescriptor() != null)
						artwork = BitmapFactory.decodeFileDescriptor(pfd
								.getFileDescriptor());

				} catch (FileNotFoundException e) {
					artwork = BitmapFactory.decodeResource(resources,
							R.drawable.ic_default_songs_thumbnail);
				} finally {
					if (pfd != null)
						try {
							pfd.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}

			bigStyle.bigPicture(artwork);

			builder.setStyle(bigStyle);
			notification = builder.build();
		}

		return notification;
	}

	/**
	 * Maps a button id to a service command action, targets the given component, and registers the
	 * click on the view. It returns the intent so addAction can reuse it. An id outside the four
	 * cases leaves the action unset.
	 */
	private PendingIntent createControlIntent(ComponentName name,
			RemoteViews view, int buttonId) {
		Intent intent = new Intent();

		switch (buttonId) {
		case R.id.noti_prev_btn:
			intent.setAction("com.mimevex.wiizmmusicplayer.musicservicecommand.previous");
			break;
		case R.id.noti_play_btn:
			intent.setAction("com.mimevex.wiizmmusicplayer.musicservicecommand.togglepause");
			break;
		case R.id.noti_next_btn:
			intent.setAction("com.mimevex.wiizmmusicplayer.musicservicecommand.next");
			break;
		case R.id.noti_stop_btn:
			intent.setAction("com.mimevex.wiizmmusicplayer.musicservicecommand.stopforegroundnotiexit");
			break;
		}

		intent.setComponent(name);
		// All buttons share request code 0. The actions differ, and intent equality includes the
		// action, so each button gets its own PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getService(service, 0,
				intent, 0);

		view.setOnClickPendingIntent(buttonId, pendingIntent);

		return pendingIntent;
	}

	/**
	 * The constructor is private, so this factory is the only way to get an instance.
	 */
	public static NotificationHelper create() {
		return new NotificationHelper();
	}

	/**
	 * Null until attach receives a non-null service.
	 */
	private MusicPlayService service;

	private NotificationHelper() {
	}

	/**
	 * Created only in attach, and only when notifications are enabled. It is reused for every
	 * build, so settings from earlier calls, such as the ticker, carry over.
	 */
	private NotificationCompat.Builder notificationBuilder;

	private void addAction(NotificationCompat.Builder builder, int icon,
			String title, PendingIntent intent) {
		// Action buttons are only added below Jelly Bean
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			builder.addAction(icon, title, intent);
	}

	private Notification buildNotification() {

		Resources resources = service.getResources();

		RemoteViews v = new RemoteViews(service.getPackageName(),
				R.layout.notification);
		v.setImageViewResource(R.id.notiicon,
				R.drawable.ic_default_songs_thumbnail);

		long albumId = service.getAlbumId();
		String artist = service.getArtistName();
		String album = service.getAlbumName();
		String trackName = service.getTrackName();
		long id = service.getAudioId();

		// Both null and the literal "<unknown>" map to the localized name, so the ticker and
		// content text never show the raw marker, with or without a track.
		if (artist == null || artist.equals("<unknown>")) {
			artist = resources.getString(R.string.unknown_artist_name);
		}
		if (album == null || album.equals("<unknown>")) {
			album = resources.getString(R.string.unknown_album_name);
		}

		// A negative audio id shows only the fallback title and clears the artist line. The
		// default icon stays, and no control buttons are wired.
		if (id < 0) {
			v.setTextViewText(R.id.trackname, service.getFallbackTitle());
			v.setTextViewText(R.id.artistalbum, null);
		} else {
			v.setTextViewText(R.id.trackname, trackName);

			ParcelFileDescriptor pfd = null;
			Bitmap artwork = null;

			if (albumId == -1)
				artwork = BitmapFactory.decodeResource(resources,
						R.drawable.ic_default_songs_thumbnail);
			else {
				try {
					Uri uri = ContentUris.withAppendedId(
							Uri.parse("content://media/external/audio/albumart"),
							albumId);
					pfd = service.getContentResolver().openFileDescriptor(uri,
							"r");

					if (pfd != null && pfd.getFileDescriptor() != null)
						artwork = BitmapFactory.decodeFileDescriptor(pfd
								.getFileDescriptor());

				} catch (FileNotFoundException e) {
					artwork = BitmapFactory.decodeResource(resources,
							R.drawable.ic_default_songs_thumbnail);
				} finally {
					if (pfd != null)
						try {
							pfd.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}

			v.setImageViewBitmap(R.id.notiicon, artwork);

			v.setTextViewText(
					R.id.artistalbum,
					resources.getString(R.string.notification_artist_album,
							artist, album));

			ComponentName name = new ComponentName(service,
					MusicPlayService.class);

			// Playcontrols

			v.setImageViewResource(
					R.id.noti_play_btn,
					service.isPlaying() ? R.drawable.ic_av_pause_over_video
							: R.drawable.ic_av_play_over_video);
			// createControlIntent runs as the argument, so the button on the RemoteViews is wired
			// on every API level. addAction only decides whether the same intent also becomes a
			// builder action.
			addAction(
					notificationBuilder,
					service.isPlaying() ? R.drawable.ic_av_pause_over_video
							: R.drawable.ic_av_play_over_video, null,
					createControlIntent(name, v, R.id.noti_play_btn));

			v.setImageViewResource(R.id.noti_prev_btn,
					R.drawable.ic_av_previous);
			addAction(notificationBuilder, R.drawable.ic_av_previous, null,
					createControlIntent(name, v, R.id.noti_prev_btn));

			v.setImageViewResource(R.id.noti_next_btn, R.drawable.ic_av_next);
			addAction(notificationBuilder, R.drawable.ic_av_next, null,
					createControlIntent(name, v, R.id.noti_next_btn));

			v.setImageViewResource(R.id.noti_stop_btn,
					R.drawable.ic_navigation_cancel);
			addAction(notificationBuilder, R.drawable.ic_navigation_cancel,
					null, createControlIntent(name, v, R.id.noti_stop_btn));
		}

		// The ticker is set only while playing, with a space between the parts, e.g. "Artist
		// Album". The content text below joins them with a hyphen, e.g. "Artist-Album".
		if (service.isPlaying())
			notificationBuilder.setTicker(new StringBuilder(String.valueOf(artist)).append(" ")
					.append(album).toString());

		notificationBuilder.setSmallIcon(R.drawable.ic_launcher)
				.setContent(v).setPriority(NotificationCompat.PRIORITY_MAX);

		notificationBuilder.setUsesChronometer(true).setOngoing(true)
				.setAutoCancel(false)
				.setContentText(new StringBuilder(String.valueOf(artist)).append("-").append(album).toString())
				.setContentTitle(trackName)
				.setContentIntent(PendingIntent.getActivity(service, 0,
						new Intent("com.mimevex.wiizmmusicplayer.PLAYBACK_VIEWR")
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0));

		// If the expand-mode preference is missing, it defaults to true and the expanded builder
		// is used.
		if (!MusicUtils.getBooleanPreference(service.getApplicationContext(),
				PreferenceKey.UI_NOTIFICATION_EXPANDMODE_USE.getKey(), true))
			return notificationBuilder.build();
		else
			return buildExpandedNotification(notificationBuilder, albumId,
					artist, album);
	}

	/**
	 * A null service is ignored. If the notification preference is off, the builder stays null and
	 * nothing is posted.
	 */
	public void attach(MusicPlayService service) {

		if (service != null) {
			this.service = service;

			if (MusicUtils.getBooleanPreference(service.getApplicationContext(),
					PreferenceKey.UI_NOTIFICATION_USE.getKey(), true)) {
				notificationBuilder = new NotificationCompat.Builder(
						this.service);
				showNotification();
			}
		}
	}

	public void showNotification() {
		// Id 1 is fixed, so each call replaces the same foreground notification instead of adding
		// a new one.
		service.startForeground(1, buildNotification());
	}
}
