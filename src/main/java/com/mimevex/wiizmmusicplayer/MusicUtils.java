/*
 * Holds process-wide static state and helpers built around one bound playback service.
 * bindToService starts and binds the service and records each connection under a fresh
 * ContextWrapper; the token it returns lets unbindFromService find that connection again, and
 * playbackService is cleared once the last connection is gone. Play, queue, icon and delete
 * helpers do nothing, or return -1, while no service is bound. The MediaStore helpers turn albums,
 * artists, genres, folders and playlists into arrays of audio ids, and those arrays feed the
 * queue, the playlist popup and the delete popup. The rest covers bitmap effects, access to the
 * default preferences and formatting.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.menu.MenuEntry;
import com.mimevex.wiizmmusicplayer.service.MjPlayerDatabase;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Process-wide helpers: the bound playback service, play and queue commands, MediaStore id lists,
 * playlist and delete popups, bitmap effects, default preferences and formatting.
 */
public final class MusicUtils {

	/** The bound service; set and cleared by ServiceConnectionWrapper. */
	public static MusicPlaybackInterface playbackService;

	/** Album art by album id; DeleteItemsHandler drops deleted albums under its lock. */
	public static final HashMap<Long, Bitmap> albumCache = new HashMap<Long, Bitmap>();

	/** Shared by LogEntry to format entry times. */
	static final Time logTime = new Time();

	/**
	 * Keyed by the ContextWrapper kept in each ContextHolder token. Whether this map is empty
	 * decides when playbackService is dropped.
	 */
	private static final HashMap<ContextWrapper, ServiceConnectionWrapper> connections = new HashMap<ContextWrapper, ServiceConnectionWrapper>();

	/**
	 * Only static members, so no instances.
	 */
	private MusicUtils() {
	}

	// ---- service binding

	/**
	 * Starts and binds MusicPlayService. Returns the token for unbindFromService, or null when the
	 * bind fails.
	 */
	public static ContextHolder bindToService(Context context, ServiceConnection callback) {
		// A new wrapper on every call gives each bind its own map key, even when the same context
		// binds twice.
		ContextWrapper wrapper = new ContextWrapper(context);
		// Starting the service before binding keeps it running after clients unbind. The bind
		// below passes flags 0, without BIND_AUTO_CREATE, so it is this start that creates the
		// service.
		wrapper.startService(new Intent(wrapper, MusicPlayService.class));
		ServiceConnectionWrapper connection = new ServiceConnectionWrapper(callback);
		// The connection is stored only when bindService reports success; on failure nothing is
		// recorded and callers get null.
		if (wrapper.bindService(new Intent().setClass(wrapper, MusicPlayService.class), connection, 0)) {
			connections.put(wrapper, connection);
			return new ContextHolder(wrapper);
		}
		Log.e("MusicUtils", "Failed to bind to service");
		return null;
	}

	public static void unbindFromService(ContextHolder token) {
		if (token == null) {
			return;
		}
		// Removing the entry makes a second unbind with the same token return quietly, because
		// remove then yields null.
		ServiceConnectionWrapper connection = connections.remove(token.contextWrapper);
		if (connection == null) {
			return;
		}
		token.contextWrapper.unbindService(connection);
		// The shared service reference is cleared only when no other caller still holds a binding.
		if (connections.isEmpty()) {
			playbackService = null;
		}
	}

	/** The playing track's id, or -1 when unbound or on failure. */
	public static long getCurrentAudioId() {
		if (playbackService != null) {
			try {
				return playbackService.getAudioId();
			} catch (RemoteException ignored) {
			}
		}
		// -1 is the "no track" answer both when nothing is bound and when the call throws.
		return -1;
	}

	public static long getCurrentAlbumId() {
		if (playbackService != null) {
			try {
				return playbackService.getAlbumId();
			} catch (RemoteException ignored) {
			}
		}
		return -1;
	}

	/** Applies the library screen's full-screen setting. */
	public static void onActivityResumed(Activity activity) {
		// Runs on every resume, so a setting changed elsewhere takes effect as soon as the screen
		// comes back.
		if (getBooleanPreference(activity, PreferenceKey.UI_LIBRARY_FULLSCREEN_USE.getKey(), false)) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	// ---- play and queue commands

	public static void playAll(Context context, long[] list, int position) {
		playAll(context, list, position, false, true);
	}

	public static void playAll(Context context, long[] list, int position, boolean forceShuffle) {
		playAll(context, list, position, forceShuffle, true);
	}

	/**
	 * Replaces the queue with list. forceShuffle turns shuffle on (mode 3); a negative position
	 * then starts at a random track, otherwise at the first. play starts playback.
	 */
	public static void playAll(Context context, long[] list, int position, boolean forceShuffle, boolean play) {
		// An empty or null list, or no bound service, leaves the current queue untouched.
		if (list == null || list.length == 0 || playbackService == null) {
			return;
		}
		try {
			if (forceShuffle) {
				// Shuffle is set before open, so it is already in effect when the new queue is
				// opened.
				playbackService.setShuffleMode(3, false);
			}
			// Any out-of-range position is replaced. For example, with 10 ids and position -1,
			// shuffle picks nextInt(10), a value from 0 to 9, and no shuffle picks 0.
			if (position < 0 || position >= list.length) {
				position = forceShuffle ? new Random().nextInt(list.length) : 0;
			}
			playbackService.open(list, position);
			if (play) {
				playbackService.play();
			}
		} catch (RemoteException ignored) {
		}
	}

	/** Shuffles all songs of the cursor (column 0 holds the ids). */
	public static void shuffleAll(Context context, Cursor cursor) {
		playAll(context, getIds(cursor, 0), -1, true, true);
	}

	/** Appends list to the end of the queue. */
	public static void addToQueue(Context context, long[] list) {
		if (list == null || playbackService == null) {
			return;
		}
		try {
			playbackService.enqueue(list, 3);
		} catch (RemoteException ignored) {
		}
	}

	// ---- MediaStore queries and id lists

	/** Returns null when the query fails. */
	public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		} catch (Exception ex) {
			Log.e("MusicUtils", "query failed: " + ex.getMessage());
			return null;
		}
	}

	/** limit 0 or less means no limit. */
	public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int limit) {
		if (limit > 0) {
			// The limit travels as a "limit" URI query parameter for the provider to apply. For
			// example, limit 5 turns the uri into uri?limit=5.
			uri = uri.buildUpon().appendQueryParameter("limit", String.valueOf(limit)).build();
		}
		return query(context, uri, projection, selection, selectionArgs, sortOrder);
	}

	private static long[] getIds(Cursor cursor, int column) {
		// A null cursor, such as one from a failed query, yields an empty array, so callers never
		// receive null.
		if (cursor == null) {
			return new long[0];
		}
		// The array is sized by getCount and filled from the cursor's start position. A fresh
		// cursor from query starts before the first row, so moveToNext visits every row once.
		long[] ids = new long[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			ids[i] = cursor.getLong(column);
		}
		return ids;
	}

	private static long[] queryIds(Context context, Uri uri, String column, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = query(context, uri, new String[] { column }, selection, selectionArgs, sortOrder);
		try {
			// The finally block closes the cursor even if reading the ids throws.
			return getIds(cursor, 0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// Album and artist lists are sorted by _id: callers binary-search them.
	public static long[] getSongListForAlbum(Context context, long albumId) {
		return queryIds(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ALBUM_ID + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + "=1",
				new String[] { String.valueOf(albumId) }, MediaStore.Audio.Media._ID);
	}

	public static long[] getSongListForArtist(Context context, long artistId) {
		return queryIds(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST_ID + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + "=1",
				new String[] { String.valueOf(artistId) }, MediaStore.Audio.Media._ID);
	}

	public static long[] getSongListForGenre(Context context, long genreId) {
		return queryIds(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
				MediaStore.Audio.Genres.Members.AUDIO_ID, MediaStore.Audio.Media.IS_MUSIC + "=?",
				new String[] { "1" }, MediaStore.Audio.Genres.Members.DEFAULT_SORT_ORDER);
	}

	/** The songs directly in the folder path, not in its sub-folders. */
	public static long[] getSongListForFolder(Context context, String path) {
		// The LIKE and NOT LIKE pair keeps only direct children. For path "/music", "/music/a.mp3"
		// matches "/music/%" and is kept, while "/music/x/b.mp3" also matches "/music/%/%" and is
		// dropped.
		return queryIds(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA + " LIKE ? AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ? AND "
						+ MediaStore.Audio.Media.IS_MUSIC + "=1",
				new String[] { path + "/%", path + "/%/%" }, MediaStore.Audio.Media.DATA);
	}

	public static long[] getSongsForPlaylist(Context context, long playlistId) {
		return queryIds(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
				MediaStore.Audio.Playlists.Members.AUDIO_ID, null, null,
				MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);
	}

	/** A smart playlist ("popular", "recentlyplayed", "donteverplayed") of the app database. */
	public static long[] getPlaylistSongs(MjPlayerDatabase db, String type) {
		return db.getCustomPlaylistIds(type);
	}

	public static long[] getAllSongIds(Context context) {
		return queryIds(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.IS_MUSIC + "=?", new String[] { "1" }, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
	}

	/** Column col of the track: 0 id, 1 title, 2 its folder (the file's parent path); null if absent. */
	public static Object getTrackInfo(Context context, long trackId, int col) {
		Cursor cursor = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media._ID + "=?", new String[] { String.valueOf(trackId) }, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			if (col == 0) {
				return Long.valueOf(cursor.getLong(0));
			}
			String value = cursor.getString(col);
			// Column 2 is cut at the last '/'. For example, "/sdcard/Music/a.mp3" gives
			// "/sdcard/Music". A path with no '/' gives lastIndexOf -1, which max turns into 0, so
			// the result is an empty string.
			return col == 2 && value != null ? value.substring(0, Math.max(0, value.lastIndexOf('/'))) : value;
		} finally {
			cursor.close();
		}
	}

	/** Column col of the track's genre: 0 the id (Integer), 1 the name; null if it has none. */
	public static Object getGenreIdForTrack(Context context, long trackId, int col) {
		// The track id is narrowed to int for this URI builder.
		Cursor cursor = query(context, MediaStore.Audio.Genres.getContentUriForAudioId("external", (int) trackId),
				new String[] { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// Only the first genre row is read when a track has several. Column 0 comes back boxed
			// as an Integer, and any other column as a String.
			return col == 0 ? (Object) Integer.valueOf(cursor.getInt(0)) : cursor.getString(col);
		} finally {
			cursor.close();
		}
	}

	/** Doubles single quotes for use inside a quoted SQL literal. */
	public static String escapeSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/** Shows the activity's progress spinner while the media scanner runs. */
	public static void refreshLibrary(Activity activity) {
		Cursor cursor = query(activity, MediaStore.getMediaScannerUri(), new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
		// A row from the scanner URI means a scan is in progress; a failed query counts as not
		// scanning.
		boolean scanning = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		activity.setProgressBarIndeterminateVisibility(scanning);
	}

	// ---- playlists and delete popups

	/** Adds ids at the end of the playlist. */
	public static void addToPlaylist(Context context, long[] ids, long playlistId) {
		if (ids == null) {
			return;
		}
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
		Cursor cursor = query(context, uri, new String[] { MediaStore.Audio.Playlists.Members.PLAY_ORDER }, null, null,
				MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC");
		// New members follow the current highest PLAY_ORDER. With orders up to 7, three ids get 8,
		// 9 and 10. An empty playlist, or a failed query, starts at 0.
		int base = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				base = cursor.getInt(0) + 1;
			}
			cursor.close();
		}
		ContentValues[] values = new ContentValues[ids.length];
		for (int i = 0; i < ids.length; i++) {
			values[i] = new ContentValues();
			values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(base + i));
			values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Long.valueOf(ids[i]));
		}
		// A single bulkInsert adds all rows; an empty ids array inserts nothing.
		context.getContentResolver().bulkInsert(uri, values);
	}

	/** Overwrite of an existing playlist name: empties the playlist so it is filled afresh. */
	public static void addToPlaylist(Context context, long playlistId) {
		// Deletes every member row of the playlist but keeps the playlist itself.
		context.getContentResolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), null, null);
	}

	/**
	 * Opens the playlist chooser popup: id 4 creates a playlist, id 3 (intent extra "playlist")
	 * adds the songs of data, whose class depends on type, to that playlist.
	 */
	public static void addToPlaylist(Context context, View anchor, ContextMenuDialog popup, PlaylistCreatedCallback callback, MenuItem item, int type, Object data) {
		ArrayList<MenuEntry> entries = new ArrayList<MenuEntry>();
		// The create entry is added first, so the existing playlists get indices 1, 2 and so on
		// from entries.size().
		entries.add(new MenuEntry(4, context.getString(R.string.popup_createplaylist), 0, null));
		Cursor cursor = queryPlaylists(context);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Intent intent = new Intent().putExtra("playlist", cursor.getLong(0));
				// Column 0 is the playlist _ID and column 1 its NAME, in the projection order of
				// queryPlaylists.
				entries.add(new MenuEntry(3, cursor.getString(1), entries.size(), intent));
			}
			cursor.close();
		}
		popup.addListPopup(anchor, String.valueOf(item.getTitle()),
				new AddToPlaylistListener(context, popup, callback, item, anchor, type, data), null, entries);
	}

	/** Fills the options submenu: id 4 a new playlist, id 3 (intent extra "playlist") each playlist. */
	public static void makePlaylistMenu(Context context, com.actionbarsherlock.view.SubMenu menu) {
		// Clearing first keeps repeated calls from piling up duplicate entries.
		menu.clear();
		menu.add(0, 4, 0, R.string.popup_createplaylist);
		Cursor cursor = queryPlaylists(context);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				menu.add(0, 3, 0, cursor.getString(1)).setIntent(new Intent().putExtra("playlist", cursor.getLong(0)));
			}
			cursor.close();
		}
	}

	private static Cursor queryPlaylists(Context context) {
		// Playlists with an empty name are left out, and the rest come sorted by name.
		return query(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME },
				MediaStore.Audio.Playlists.NAME + " != ?", new String[] { "" }, MediaStore.Audio.Playlists.NAME);
	}

	/** Opens the delete confirmation popup for the songs of data (classes as in addToPlaylist). */
	public static void deleteItems(Context context, View anchor, ContextMenuDialog popup, HandlerAttachable listener, MenuItem item, int type, Object data, String name) {
		Bundle args = new Bundle();
		args.putString("description", name);
		// The songs are resolved now, when the popup opens, so the dialog works on this fixed id
		// list.
		args.putLongArray("items", getSongListForType(context, type, data));
		DeleteConfirmDialog dialog = new DeleteConfirmDialog(context, popup);
		// The arguments must be read before createView, and the listener set, so the view is built
		// from the song list and the description.
		dialog.readArguments(args);
		dialog.setDeleteListener(listener);
		popup.addPopup(anchor, item == null ? null : String.valueOf(item.getTitle()), dialog.createView());
	}

	private static long[] getSongListForType(Context context, int type, Object data) {
		switch (type) {
		case 1:
			// Type 1 is a single song: a Long wrapped into a one-element array.
			return new long[] { ((Long) data).longValue() };
		case 2:
			return getSongListForAlbum(context, ((Long) data).longValue());
		case 3:
			return getSongListForArtist(context, ((Long) data).longValue());
		case 4:
			// The genre id arrives as an Integer, matching getGenreIdForTrack column 0, and is
			// widened to long. A data object of the wrong class throws ClassCastException in these
			// casts.
			return getSongListForGenre(context, ((Integer) data).intValue());
		case 5:
			return getSongListForFolder(context, (String) data);
		case 6:
			return getSongsForPlaylist(context, ((Long) data).longValue());
		default:
			// Any other type expects data that is already a long[] of song ids.
			return (long[]) data;
		}
	}

	public static void setRingtone(Context context, long id) {
		Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
		try {
			ContentValues values = new ContentValues(1);
			// The row is marked as a ringtone before it is made the default. Any RuntimeException
			// from either step is logged and swallowed.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, "1");
			context.getContentResolver().update(uri, values, null, null);
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
		} catch (RuntimeException ex) {
			Log.e("MusicUtils", "setRingtone failed: " + ex.getMessage());
		}
	}

	// ---- artwork and bitmaps

	/** src scaled to width x height with round corners (radiusX, radiusY) and a border line in color. */
	public static Bitmap createRoundCornerBitmap(int width, int height, float radiusX, float radiusY, float border, int color, Bitmap src) {
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		RectF rect = new RectF(0, 0, width, height);
		// This rounded rectangle serves as the mask for the image drawn next.
		canvas.drawRoundRect(rect, radiusX, radiusY, paint);
		// SRC_IN keeps the source only where the mask already has pixels, which gives the corners
		// their shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, null, rect, paint);
		// The transfer mode is reset so the border stroke draws normally rather than being masked.
		paint.setXfermode(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(border);
		paint.setColor(color);
		canvas.drawRoundRect(rect, radiusX, radiusY, paint);
		return out;
	}

	/**
	 * src on top, then a gap of offsetY and a mirrored strip of reflectionHeight over color, fading
	 * out within fadeLength.
	 */
	public static Bitmap createReflection(int width, int height, float offsetY, float reflectionHeight, float fadeLength, int color, Bitmap src) {
		// The output is height + offsetY + reflectionHeight tall. For example, height 100, offsetY
		// 4 and reflectionHeight 30 give 134, with the reflection from 104 to 134.
		int top = height + (int) offsetY;
		Bitmap out = Bitmap.createBitmap(width, top + (int) reflectionHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(src, null, new RectF(0, 0, width, height), null);
		Paint paint = new Paint();
		paint.setColor(color);
		// The gap and the reflection area are filled with color, so the faded reflection blends
		// into it rather than into transparency.
		canvas.drawRect(0, height, width, out.getHeight(), paint);
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		// The strip can be no taller than src. If it is 0 or less, only the image and the fill are
		// drawn.
		int strip = Math.min((int) reflectionHeight, src.getHeight());
		if (strip > 0) {
			// Takes the bottom strip rows of src, flipped vertically, so the row nearest the image
			// edge appears first below it.
			Bitmap mirrored = Bitmap.createBitmap(src, 0, src.getHeight() - strip, src.getWidth(), strip, flip, false);
			Paint fade = new Paint();
			// The gradient runs from partial alpha at the top to fully transparent over
			// fadeLength; CLAMP keeps it transparent below that.
			fade.setShader(new LinearGradient(0, top, 0, top + fadeLength, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// The separate layer confines DST_IN to the mirrored strip, so the fade cuts only the
			// reflection's alpha and leaves the colored fill underneath intact.
			int layer = canvas.saveLayer(0, top, width, out.getHeight(), null);
			canvas.drawBitmap(mirrored, null, new RectF(0, top, width, top + strip), null);
			canvas.drawRect(0, top, width, out.getHeight(), fade);
			canvas.restoreToCount(layer);
		}
		return out;
	}

	/**
	 * The album's art (or the song's embedded art when albumId is negative); the default art when
	 * there is none and allowDefault is set, else null.
	 */
	public static Bitmap getArtwork(Context context, long songId, long albumId, boolean allowDefault) {
		// A non-negative albumId selects the album's art URI; a negative one falls back to the art
		// embedded in the song itself.
		Uri uri = albumId >= 0 ? ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId)
				: Uri.parse("content://media/external/audio/media/" + songId + "/albumart");
		Bitmap bitmap = null;
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception ignored) {
		}
		// Any failure above, including art that is missing, leaves bitmap null, and only then is
		// the default used.
		if (bitmap == null && allowDefault) {
			bitmap = ((BitmapDrawable) getDefaultArtwork(context)).getBitmap();
		}
		return bitmap;
	}

	public static Drawable getDefaultArtwork(Context context) {
		return new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default_songs_thumbnail));
	}

	public static Drawable getDefaultBackground(Context context) {
		return getDefaultArtwork(context);
	}

	/** A new bitmap: src under a box blur of the given radius (two passes each way). */
	public static Bitmap blurBitmap(Context context, Bitmap src, int radius) {
		int w = src.getWidth();
		int h = src.getHeight();
		// The pixel arrays need w*h ints each, so memory grows with the image size.
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 2; pass++) {
			// Horizontal pass: each row is a line of length w with step 1, and the next row starts
			// w further on. The result lands in tmp.
			boxBlur(pixels, tmp, w, h, radius, 1, w);
			// Vertical pass: each column is a line of length h with step w, and the next column
			// starts 1 further on. It writes back into pixels, so after two rounds pixels holds
			// the result.
			boxBlur(tmp, pixels, h, w, radius, w, 1);
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	// Blurs each line of length n (step along the line, next line at lineStep) from in into out.
	private static void boxBlur(int[] in, int[] out, int n, int lines, int radius, int step, int lineStep) {
		// The window covers radius pixels on each side plus the centre. For example, radius 2
		// gives 5.
		int window = radius * 2 + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				// Indices outside the line are clamped to its ends, so edge pixels repeat. With
				// radius 2, the first sum takes pixel 0 three times, plus pixels 1 and 2.
				int p = in[base + Math.min(Math.max(i, 0), n - 1) * step];
				// Alpha uses >>> so its top byte is read without sign extension; the channels are
				// summed separately.
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int i = 0; i < n; i++) {
				// Each output channel is its window sum divided by window. For example, sums of
				// 500 over a window of 5 give 100.
				out[base + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
				// The running sum slides one step: it adds the pixel entering on the right and
				// subtracts the one leaving on the left, with both clamped, so each output costs
				// constant time whatever the radius.
				int p = in[base + Math.min(i + radius + 1, n - 1) * step];
				int q = in[base + Math.max(i - radius, 0) * step];
				a += (p >>> 24) - (q >>> 24);
				r += ((p >> 16) & 0xff) - ((q >> 16) & 0xff);
				g += ((p >> 8) & 0xff) - ((q >> 8) & 0xff);
				b += (p & 0xff) - (q & 0xff);
			}
		}
	}

	/** A new bitmap of width x height; src is left as it is. */
	public static Bitmap resizeBitmap(int width, int height, Bitmap src) {
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, null, new RectF(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/** Sets bitmap as the view's background, darkened when dark is set. */
	@SuppressWarnings("deprecation")
	public static void setViewBackground(View view, Bitmap bitmap, boolean dark) {
		BitmapDrawable background = new BitmapDrawable(view.getResources(), bitmap);
		if (dark) {
			// MULTIPLY by 0x80 in each colour channel roughly halves it. For example, a channel of
			// 200 becomes about 100.
			background.setColorFilter(0xff808080, PorterDuff.Mode.MULTIPLY);
		}
		view.setBackgroundDrawable(background);
	}

	public static void applyBackground(Activity activity, View view) {
		setViewBackground(view, ((BitmapDrawable) getDefaultBackground(activity)).getBitmap(), true);
	}

	/** Shows the play animation, running while the service plays. */
	public static void setPlayingIcon(ImageView view) {
		// The animation resource is set on every call, so the view restarts from its first frame.
		view.setImageResource(R.anim.music_play_frame);
		AnimationDrawable frames = (AnimationDrawable) view.getDrawable();
		try {
			// The animation runs only while the service reports it is playing; otherwise the first
			// frame stays still, and a failing call leaves it stopped too.
			if (frames != null && playbackService != null && playbackService.isPlaying()) {
				frames.start();
			}
		} catch (RemoteException ignored) {
		}
	}

	// ---- formatting, logging, toasts

	/** m:ss under an hour, h:mm:ss from an hour on. */
	public static String makeTimeString(Context context, long secs) {
		// For example, 125 seconds gives "2:05".
		if (secs < 3600) {
			return String.format("%d:%02d", secs / 60, secs % 60);
		}
		// For example, 3725 seconds gives "1:02:05", since 3725/3600 is 1, 3725/60%60 is 2 and
		// 3725%60 is 5.
		return String.format("%d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
	}

	public static String makeSongCountLabel(Context context, int count) {
		return context.getResources().getQuantityString(R.plurals.Nsongs, count, count);
	}

	/** Shows resId in toast, or in a new toast when toast is null. */
	public static void showToast(Context context, Toast toast, int resId) {
		// Reusing a passed toast replaces its text rather than queueing another toast behind it.
		if (toast == null) {
			toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}

	public static void logBundle(String tag, String message, Bundle bundle) {
		StringBuilder text = new StringBuilder(message);
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				// Each key is appended as " key=value", in the order keySet gives.
				text.append(' ').append(key).append('=').append(bundle.get(key));
			}
		}
		Log.d(tag, text.toString());
	}

	// ---- preferences (default SharedPreferences)

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static int getIntPreference(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static String getPreference(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void setPreference(Context context, String key, boolean value) {
		PreferencesCompat.applyOrCommit(prefs(context).edit().putBoolean(key, value));
	}

	public static void putIntPreference(Context context, String key, int value) {
		PreferencesCompat.applyOrCommit(prefs(context).edit().putInt(key, value));
	}

	public static void saveString(Context context, String key, String value) {
		PreferencesCompat.applyOrCommit(prefs(context).edit().putString(key, value));
	}

	/** Deletes the tracks: out of the queue and the custom playlists, their files and media-store rows. */
	public static void deleteItems(Context context, long[] ids) {
		ContentResolver resolver = context.getContentResolver();
		for (long id : ids) {
			String[] args = { String.valueOf(id) };
			Cursor cursor = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media.DATA }, MediaStore.Audio.Media._ID + "=?", args, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// The file path must be read before the row is deleted further down, because
					// after that the path can no longer be looked up.
					new java.io.File(cursor.getString(0)).delete();
				}
				cursor.close();
			}
			try {
				if (playbackService != null) {
					// The track is taken out of the live queue as well; this step is skipped when
					// nothing is bound, and a failing call is ignored.
					playbackService.removeTrack(id);
				}
			} catch (RemoteException ex) {
			}
			((MusicApplication) context.getApplicationContext()).getDatabase().deleteCustomPlaylistEntry(id);
			// The media-store row goes last, after the file, the queue entry and the custom
			// playlist entry that depend on the id.
			resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID + "=?", args);
		}
		// One change notification after the whole loop, rather than one per id, tells observers of
		// the media provider to refresh.
		resolver.notifyChange(Uri.parse("content://media"), null);
	}
}
