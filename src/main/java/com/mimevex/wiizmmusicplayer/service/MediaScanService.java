/*
 * Builds and refreshes the app's local music database from MediaStore on a background thread that
 * the service starts. A start command creates the thread and either starts it at once (the
 * first-launch action) or leaves it for the system media-scanner-finished broadcast. run() then
 * picks among three branches: a full first-time build of folders, artists, genres and equalizer
 * presets; a rebuild when another class has set a change flag; and a rebuild on app start. Each
 * branch ends by calling stopSelf. Progress goes to a static listener that a screen can install
 * before the scan. Writes use SQLiteDatabase transactions and skip conflicting rows.
 */
package com.mimevex.wiizmmusicplayer.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.MediaScanBroadcastReceiver;
import com.mimevex.wiizmmusicplayer.MusicApplication;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.query.JoinQuery;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Implements Runnable so the service instance itself is the body of scanThread, and run() executes
 * off the main thread.
 */
public class MediaScanService extends Service implements Runnable {

	private static boolean scanInProgress = false;

	/**
	 * Static, so it outlives a single service instance; run() puts a no-op callback here when it
	 * is null and clears it when a branch finishes.
	 */
	private static MediaScanCallback progressListener;
	/**
	 * Replaced by every start command, because a Thread can be started only once and a finished
	 * one cannot be reused.
	 */
	Thread scanThread;
	private MjPlayerDatabase musicDatabase;
	private String scanPath = null;

	// EXTERNALSTORAGE_CONTENTURI를 주목한다.
	// EXTERNALSTORAGE 에 있으면 제 기기에 달린 외부용 미디어 저장소를 말한다.
	private Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	private Uri albumUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
	private Uri artistUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
	private Uri genreUri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
	private Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

	/**
	 * Latest start id from onStartCommand. stopSelf(int) stops the service only if no later start
	 * has arrived since this id was stored.
	 */
	private static int startId;
	/**
	 * Starts true in each process, so the first run after the process starts also takes the rescan
	 * branch at the end of run().
	 */
	private static boolean pendingScan = true;
	/**
	 * Registered on every start command and unregistered in onDestroy.
	 */
	private BroadcastReceiver scanFinishedReceiver = new MediaScanReceiver();

	/**
	 * Fallback preset names. The position in this array becomes the preset _id, 0 to 9, that
	 * saveEqualizerPresets writes.
	 */
	public static final String[] presetNames = new String[] { "Normal",
			"Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop",
			"Jazz", "Pop", "Rock" };

	/**
	 * Band numbers for the fallback presets, also used as indexes into each five-entry level array
	 * below.
	 */
	public static final short[] bandIds = new short[] { 0, 1, 2, 3, 4 };

	/**
	 * Levels for each fallback preset, index i holding band i. They are written unchanged into the
	 * progress column.
	 */
	public static final short[] presetNormalLevels = new short[] { 300, 0, 0,
			0, 300 };
	public static final short[] presetClassicalLevels = new short[] { 500, 300,
			-200, 400, 400 };
	public static final short[] presetDanceLevels = new short[] { 600, 0, 200,
			-200, 100 };
	public static final short[] presetFlatLevels = new short[] { 0, 0, 0, 0, 0 };
	public static final short[] presetFolkLevels = new short[] { 200, 0, 0, 200,
			-100 };
	public static final short[] presetHeavyMetalLevels = new short[] { 400,
			100, 900, 300, 0 };
	public static final short[] presetHipHopLevels = new short[] { 500, 300, 0,
			100, 300 };
	public static final short[] presetJazzLevels = new short[] { 400, 200, -200,
			200, 500 };
	public static final short[] presetPopLevels = new short[] { -100, 200, 500,
			100, -200 };
	public static final short[] presetRockLevels = new short[] { 500, 300,
			-100, 300, 500 };

	/**
	 * Columns read by the folder-building loops. Those loops look columns up by name, so a column
	 * dropped here would make getColumnIndex return -1.
	 */
	private static final String[] mediaProjection = new String[] {
			MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
			MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.SIZE,
			MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED,
			MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.IS_MUSIC };
	/**
	 * Its first column, _ID, is read by position as the album id in saveArtistInfo.
	 */
	private static final String[] albumProjection = new String[] {
			MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
			MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ARTIST };
	/**
	 * saveArtistInfo reads these by position (0 id, 1 name, 2 album count, 3 track count), so the
	 * order must stay as it is.
	 */
	private static final String[] artistProjection = new String[] {
			MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
			MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
			MediaStore.Audio.Artists.NUMBER_OF_TRACKS };
	private static final String[] genreProjection = new String[] {
			MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME };
	// 우선 사용 안할 예정
	@SuppressWarnings("unused")
	private static final String[] playlistProjection = new String[] {
			MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME,
			MediaStore.Audio.Playlists.DATA };

	// Service Life Cycle methods & etc
	@Override
	public IBinder onBind(Intent intent) {
		// Started, not bound: binding returns no interface.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Instance methods write through this object; the static helpers receive or fetch the same
		// application database.
		musicDatabase = ((MusicApplication) getApplicationContext())
				.getDatabase();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(scanFinishedReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// Stored in the static field so that run(), which takes no parameters, can pass it to
		// stopSelf.
		MediaScanService.startId = startId;
		// Not started for every action: unless one of the actions below starts it, the receiver
		// registered next starts it when the system media scanner finishes.
		scanThread = new Thread(this, "MediaScanService Thread");

		// Matches only scanner-finished broadcasts whose data uses the file scheme.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addDataScheme("file");
		registerReceiver(scanFinishedReceiver, intentFilter);

		// 이 시점은 최초 한번 실행됬을 때
		if ("com.mimevex.wiizmmusicplayer.mediaScanReceiver.firstLaunched".equals(intent.getAction())) {
			// Starts at once without waiting for the scanner. Once the thread is started, its
			// state is no longer NEW, so the receiver cannot start it a second time.
			scanThread.start();
		}

		// 이 시점은 일반적으로 Activity가 시작됬을 때
		if (intent.getAction().equals(
				"com.mimevex.wiizmmusicplayer.mediaScanReceiver.startMusicPlayer")) {
			// Makes sure the final rescan branch of run() is taken, even if an earlier run cleared
			// the flag.
			pendingScan = true;
			scanThread.start();
		}
		// Not sticky: if the process is killed, the system does not recreate the service with a
		// null intent.
		return START_NOT_STICKY;
	}

	@Override
	public void run() {
		// Callers that set no listener get a no-op callback, so every progress call below has a
		// target.
		if (progressListener == null) {
			progressListener = new MediaScanNoOpCallback(this);
		}

		// 최초 실행 : 로컬 ldb에 아예 없으니까 새롭게 생성한다.
		if (MusicUtils.getBooleanPreference(this, "firstLaunch", true)) {
			try {
				// scanMusicFiles returns false when the query fails or finds no titled audio rows.
				// Artists, genres and presets are then skipped.
				if (scanMusicFiles()) {
					// 아티스트를 만든다.
					progressListener
							.onFileScanned(
									getString(R.string.mediascanservice_artist_create));
					saveArtistInfo(getContentResolver(), musicDatabase);
					// 장르를 만든다
					progressListener
							.onFileScanned(
									getString(R.string.mediascanservice_genre_create));
					saveGenreImages(getContentResolver(), musicDatabase);
					// 이퀄라이져를 만든다
					progressListener
							.onFileScanned(
									getString(R.string.mediascanservice_equalizer_create));
					try {
						// A separate try keeps an equalizer failure out of the outer catch, so the
						// rest of the build still counts as done.
						saveEqualizerPresets(musicDatabase);
					} catch (Exception e) {
						Log.e("MediaScanService", "EQUALIZER PRESET EXCEPTION "
								+ e.getMessage());
					}
				}
			} catch (Exception e) {
				Log.e("MediaScanService", "MEDIASCAN FIRSTLAUNCH EXCEPTION "
						+ e.getMessage());
			} finally {
				// 위 모든게 끝나면
				progressListener.onScanFinished();
				progressListener = null;
				// scanThread is the current thread here, so this only sets its interrupt flag; the
				// checks that follow still run.
				scanThread.interrupt();
				stopSelf(startId);
				MusicUtils.setPreference(this, "firstLaunch", false);
				MainLibraryActivity.mediaScanCallback = null;
			}
		}

		// 음악파일이 변화하였을 때
		if (MediaScanBroadcastReceiver.scanChanged) {
			try {
				rescanMediaLibrary(this);
			} catch (SQLException e) {
				Log.e("MediaScanService", "SQLEXCEPTION " + e.getMessage());
			} catch (Exception e) {
				Log.e("MediaScanService", "EXCEPTION " + e.getMessage());
			} finally {
				// 변화 완료에 대한 일반적인 처리
				progressListener.onScanFinished();
				progressListener = null;
				scanThread.interrupt();
				stopSelf(startId);
				MediaScanBroadcastReceiver.scanStarted = false;
				MediaScanBroadcastReceiver.scanChanged = false;
			}
		}

		// Activity가 시작되면 다시 스캔한다.
		if (pendingScan) {
			try {
				rescanMediaLibrary(this);
			} catch (SQLException e) {
				Log.e("MediaScanService", "SQLEXCEPTION " + e.getMessage());
			} catch (Exception e) {
				Log.e("MediaScanService", "EXCEPTION " + e.getMessage());
			} finally {
				progressListener = null;
				scanThread.interrupt();
				stopSelf(startId);
				pendingScan = false;
			}
		}
	}

	// 모든 노래에 대하여 음악 파일을 가져와 LDB에 등록한다.
	private boolean scanMusicFiles() {
		// Reads audio rows that have a non-empty title, reports their count to the listener as the
		// total, and passes the cursor to saveFolderHierarchy. Returns true only when at least one
		// row was found and no exception escaped. saveFolderHierarchy catches its own errors, so
		// failed writes still return true. The cursor is closed on every path.
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(audioUri, mediaProjection,
					MediaStore.Audio.Media.TITLE + " != ''", null, null);
			if (cursor != null && cursor.getCount() != 0) {
				progressListener.onProgress(cursor.getCount());
				saveFolderHierarchy(cursor);
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.e("MediaScanService", "getMusicCursorInfos EXCEPTION "
					+ e.getMessage());
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	// 처음 시작되었을때나, Wiiz.mm이 변화되었을때 해당 노래 파일에 대해서 ldb.folder_hierarchy
	// 를 만드는 역할을 한다.
	private void saveFolderHierarchy(Cursor cursor) {
		// For each row, this adds music files to the donteverplayed playlist. It then writes one
		// type-0 row for each directory between the storage root and the file, and one type-1 row
		// for the file itself.
		int length = cursor.getCount();
		// Read once before the loop; progress text is sent only during the first launch.
		boolean firstLaunch = MusicUtils.getBooleanPreference(this,
				"firstLaunch", true);
		try {
			// One transaction for all rows. Any exception skips setTransactionSuccessful, so
			// endTransaction in finally rolls back every row written so far.
			musicDatabase.database.beginTransaction();
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				ContentValues values;
				String sdcardPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				String fullPath;
				long album_id;
				long _id;
				String name;

				do {
					fullPath = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));

					album_id = cursor
							.getLong(cursor
									.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

					_id = cursor.getLong(cursor
							.getColumnIndex(MediaStore.Audio.Media._ID));

					name = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

					int is_music = cursor.getInt(cursor
							.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));

					// Only rows that MediaStore marks as music are added to the playlist; other
					// audio files still get folder rows.
					if (is_music == 1) {
						musicDatabase.insertOrUpdateCustomPlaylist(
								getApplicationContext(),
								"donteverplayed",
								_id, null);
					}	
	

					// Ends as the number of directory segments, which is the depth of the file
					// row. Example: with root /storage/emulated/0 and file
					// /storage/emulated/0/Music/Pop/a.mp3, the loop writes Music at depth 0 and
					// Pop at depth 1, and the file row gets depth 2.
					int depth = 0;
					// 다이렉토리 깊이와 부모 디렉토리 값을 가져온다.

					String[] directories = splitRelativePath(fullPath,
							name);

					int loop_index = 0;
					// Grows by one segment each pass, so each folder's full_path is the root plus
					// every segment up to that folder, e.g. root/Music and then root/Music/Pop.
					String relativePath = "";
					String full_path;
					String directoryName;
					for (loop_index = 0; directories != null && loop_index < directories.length; loop_index++, depth++) {
						directoryName = directories[loop_index];
						// Depth 가 한번이 지나면 값 하나를 저장한다.
						relativePath += File.separator + directoryName;
						values = new ContentValues();
						values.put("type", 0);
						values.put("name", directoryName);
						full_path = sdcardPath + relativePath;
						values.put("full_path", full_path);
						values.put("depth", depth);
						// With CONFLICT_IGNORE, a row that breaks a table constraint is skipped
						// instead of throwing, so a repeat of a folder that other files share does
						// not end the transaction.
						musicDatabase.database.insertWithOnConflict(
								"folder_hierarchy", null,
								values, SQLiteDatabase.CONFLICT_IGNORE);

					}

					values = new ContentValues();
					values.put("type", 1);
					values.put("name", name);
					values.put("full_path", fullPath);
					values.put("depth", depth);
					values.put("album_id", album_id);
					values.put("_id", _id);

					musicDatabase.database.insertWithOnConflict(
							"folder_hierarchy", null,
							values, SQLiteDatabase.CONFLICT_IGNORE);

					if (firstLaunch) {
						// getPosition is zero-based, so the first file shows as (0 / n) and the
						// last as (n-1 / n).
						progressListener
								.onFileScanned(getString(R.string.mediascanservice_albuminfo_create)
										+ " ("
										+ cursor.getPosition()
										+ " / "
										+ length
										+ ")");
					}
					// isLast is checked before moving on, so the do-while stops after the last row
					// without reading past it.
					if (cursor.isLast()) {
						break;
					}
					cursor.moveToNext();
				} while (true);
			}
			musicDatabase.database.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e("MediaScanService", "SQLEXCEPTION " + e.getMessage());
		} catch (Exception e) {
			Log.e("MediaScanService", "EXCEPTION " + e.getMessage());
		} finally {
			musicDatabase.database.endTransaction();
		}
	}

	/**
	 * Static so a screen can install its listener before the service or its thread exists. run()
	 * clears it when a branch finishes, so it must be set again for each scan.
	 */
	public static void setProgressListener(MediaScanCallback progressListener) {
		MediaScanService.progressListener = progressListener;
	}

	// Equalizer preset 디폴트.
	@TargetApi(9)
	private static void saveEqualizerPresets(MjPlayerDatabase musicDatabase) {
		// Below API 9 the Equalizer class does not exist, and no preset rows are written.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			Equalizer equalizer = null;
			try {
				// Priority 0 on audio session 0, the global output mix. The device's own presets
				// are read from this instance.
				equalizer = new Equalizer(0, 0);
				short bands = equalizer.getNumberOfBands();
				short presets = equalizer.getNumberOfPresets();

				musicDatabase.database.beginTransaction();

				// For each device preset, writes one equalizer row with the preset index as _id,
				// then one equalizer_presetband row per band.
				for (short i = 0; i < presets; i++) {
					String presetName = equalizer.getPresetName(i);

					ContentValues presetValue = new ContentValues();
					presetValue.put("_id", i);
					presetValue.put("preset", presetName);
					musicDatabase.database.insertWithOnConflict(
							"equalizer", null,
							presetValue, SQLiteDatabase.CONFLICT_IGNORE);

					ContentValues presetBandValue = new ContentValues();
					presetBandValue.put("_id", i);
					// Applying the preset makes getBandLevel return that preset's levels, in
					// millibels. Without this step, every preset would get the same current
					// levels.
					equalizer.usePreset(i);
					for (short j = 0; j < bands; j++) {
						// The same ContentValues is reused: band and progress are overwritten on
						// each pass, while _id stays the preset index.
						presetBandValue.put("band", j);
						short level = equalizer.getBandLevel(j);
						presetBandValue.put("progress", level);
						musicDatabase.database.insertWithOnConflict(
								"equalizer_presetband",
								null, presetBandValue,
								SQLiteDatabase.CONFLICT_IGNORE);
					}
				}

				musicDatabase.database.setTransactionSuccessful();
			} catch (Exception e) {
				// If the device equalizer cannot be created or read, ten built-in presets are
				// written instead. They get ids 0 to 9 in presetNames order, with five bands each. A
				// transaction already begun above ends here unmarked, dropping the device rows.
				if (musicDatabase.database.inTransaction()) {
					musicDatabase.database.endTransaction();
				}
				musicDatabase.database.beginTransaction();
				String[] presets = presetNames;
				int presetId = 0;
				for (String preset : presets) {

					ContentValues presetValue = new ContentValues();

					presetValue.put("_id", presetId);

					presetValue.put("preset", preset);
					musicDatabase.database.insertWithOnConflict(
							"equalizer", null,
							presetValue, SQLiteDatabase.CONFLICT_IGNORE);

					presetId++;
				}

				// Each pass writes one band for all ten presets, so after five passes every preset
				// has five band rows. The band number doubles as the array index. Example: for
				// band 2, Dance gets 200 and Pop gets 500.
				for (short band : bandIds) {
					// Normal
					ContentValues preset0 = new ContentValues();
					int _id = 0;
					preset0.put("_id", _id);
					preset0.put("band", band);
					preset0.put("progress", presetNormalLevels[band]);
					musicDatabase.database.insertWithOnConflict(
							"equalizer_presetband", null,
							preset0, SQLiteDatabase.CONFLICT_IGNORE);

					// Classical
					ContentValues preset1 = new ContentValues();
					_id = 1;
					preset1.put("_id", _id);
					preset1.put("band", band);
					preset1.put("progress", presetClassicalLevels[band]);
					musicDatabase.database.insertWithOnConflict(
							"equalizer_presetband", null,
							preset1, SQLiteDatabase.CONFLICT_IGNORE);

					// Dance
					ContentValues preset2 = new ContentValues();
					_id = 2;
					preset2.put("_id", _id);
					preset2.put("band", band);
					preset2.put("progress", presetDanceLevels[band]);
					musicDatabase.database.insertWithOnConflict(
							"equalizer_presetband", null,
							preset2, SQLiteDatabase.CONFLICT_IGNORE);

					// Flat
					ContentValues preset3 = new ContentValues();
					_id = 3;
					preset3.put("_id", _id);
					preset3.put("band", band);
					preset3.put("progress", presetFlatLevels[band]);
					musicDatabase.database.insertWithOnConflict(
							"equalizer_presetband", null,
							preset3, SQLiteDatabase.CONFLICT_IGNORE);

					// Folk
					ContentValues preset4 = new ContentValues();
					_id = 4;
					preset4.put("_id", _id);
					preset4.put("band", band);
					preset4.put("progress", presetFolkLevels[band]);
					musicDatabase.database.insertWithOnConflict(
							"equalizer_presetband", null,
							preset4, SQLiteDatabase.CONFLICT_IGNORE);

					// Heavy Metal
					ContentValues preset5 = new ContentValues();
					_id = 5;
					preset5.put("_id", _id);
					preset5.put("band", band);
					preset5.put("progress", presetHeavyMetalLevels[band]);
					musicDatabase.database.insertWithOnConflict(
							"equalizer_presetband", null,
							preset5, SQLiteDatabase.CONFLICT_IGNORE);

					// Hip Hop
					ContentValues preset6 = new ContentValues();
					_id = 6;
					preset6.put("_id", _id);
					preset6.put("band", band);
					preset6.put("progress", presetHipHopLevels[band]);
					musicDatabase.database.insertWithOnConflict(
							"equalizer_presetband", null,
							preset6, SQLiteDatabase.CONFLICT_IGNORE);

					// Jazz
					ContentValues preset7 = new ContentValues();
					_id = 7;
					preset7.put("_id", _id);
					preset7.put("band", band);
					preset7.put("progress", presetJazzLevels[band]);
					musicDatabase.database.insertWithOnConflict(
							"equalizer_presetband", null,
							preset7, SQLiteDatabase.CONFLICT_IGNORE);

					// Pop
					ContentValues preset8 = new ContentValues();
					_id = 8;
					preset8.put("_id", _id);
					preset8.put("band", band);
					preset8.put("progress", presetPopLevels[band]);
					musicDatabase.database.insertWithOnConflict(
							"equalizer_presetband", null,
							preset8, SQLiteDatabase.CONFLICT_IGNORE);

					// Rock
					ContentValues preset9 = new ContentValues();
					_id = 9;
					preset9.put("_id", _id);
					preset9.put("band", band);
					preset9.put("progress", presetRockLevels[band]);
					musicDatabase.database.insertWithOnConflict(
							"equalizer_presetband", null,
							preset9, SQLiteDatabase.CONFLICT_IGNORE);
				}

				// Marked successful before the log call, so the fallback rows commit in the
				// finally block even though reading the device presets failed.
				musicDatabase.database.setTransactionSuccessful();
				Log.e("MediaScanService", "EXCEPTION " + e.getMessage());
			} finally {
				// Ends whichever transaction is open: the device one on success, or the fallback
				// one. release frees the native equalizer, if one was created.
				musicDatabase.database.endTransaction();
				if (equalizer != null) {
					equalizer.release();
				}
			}
		}
	}

	public static String[] splitRelativePath(String fullPath, String name) {
		// Returns the directory names between the external storage root and the file, or null
		// after any exception.
		String[] directories = null;
		try {
			// 맨 처음부터 /sdcard -> 이값이 나옵니다..
			String sdcard = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String directoryRegex = File.separator;

			// full path url 에서 부모의 경로값과 마지막에 있는 name 값을 삭제한다.
			StringBuilder builder = new StringBuilder();
			builder.append(fullPath);
			// Removes the root and the separator that follows it. Example:
			// /storage/emulated/0/Music/a.mp3 with root /storage/emulated/0 leaves Music/a.mp3.
			builder.delete(0, sdcard.length() + 1);
			// Cuts from the first occurrence of name to the end. If name is not found, indexOf
			// gives -1 and delete throws, so the method returns null and callers write only the
			// file row, at depth 0.
			builder.delete(builder.indexOf(name), builder.length());
			// 삭제 완료한다.
			String directoryString = builder.toString().trim();
			// String.split drops trailing empty strings, so Music/Pop/ gives [Music, Pop]. For a
			// file directly under the root the string is empty, and split returns it as one empty
			// name.
			directories = directoryString.split(directoryRegex);

		} catch (Exception e) {
			Log.e("MediaScanService", "디렉토리 정보 생성 중 에러가 남<" + fullPath + ">");
		}

		return directories;
	}

	// 장르마다 최대 4개의 앨범 사진을 저장하고, 없으면 default 로한다.
	public static void saveGenreImages(ContentResolver resolver,
			MjPlayerDatabase musicDatabase) {
		// Only genres with a non-empty name are read. This query is outside the try, so a null
		// result fails at getCount inside it and is only logged.
		Cursor genreCursors = resolver.query(
				MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, genreProjection,
				MediaStore.Audio.Genres.NAME + " != ''", null, null);
		try {
			// One transaction covers the rows of every genre.
			musicDatabase.database.beginTransaction();

			if (genreCursors.getCount() > 0) {
				genreCursors.moveToFirst();
				do {
					int genreId = genreCursors
							.getInt(genreCursors
									.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID));
					String name = genreCursors
							.getString(genreCursors
									.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME));

					ContentValues values = null;
					// Album ids of the genre's members, in the provider's default order. The first
					// arts that open, in that order, are the ones kept.
					Cursor cursor = resolver.query(MediaStore.Audio.Genres.Members
							.getContentUri("external", genreId),
							new String[] { MediaStore.Audio.Genres.Members.ALBUM_ID },
							null, null,
							MediaStore.Audio.Genres.Members.DEFAULT_SORT_ORDER);
					int openedArtCount = 0;
					// A genre whose member query is null or empty gets no row at all, not even the
					// -1 placeholder.
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							long albumid = cursor
									.getLong(cursor
											.getColumnIndexOrThrow(MediaStore.Audio.Genres.Members.ALBUM_ID));
							Uri imgURI = ContentUris
									.withAppendedId(
											Uri.parse("content://media/external/audio/albumart"),
											albumid);

							ParcelFileDescriptor fd = null;
							try {
								// Opening the descriptor is only a test that the art exists;
								// finally closes it right away. FileNotFoundException means the
								// album has no art, and the loop moves to the next member.
								fd = resolver.openFileDescriptor(imgURI, "r");
								if (fd != null) {
									values = new ContentValues();
									values.put("_id", genreId);
									values.put("name", name);
									values.put("album_id", albumid);
									musicDatabase.database
											.insertWithOnConflict(
													"genre_images",
													null, values,
													SQLiteDatabase.CONFLICT_IGNORE);
									openedArtCount++;
								}
							} catch (FileNotFoundException e) {
								Log.w("MediaScanService",
										"makeGenreInfo FileNotFoundException : "
												+ e.getMessage());
							} finally {
								if (fd != null)
									fd.close();
							}

							// Stops after four album arts have opened or when the members run out.
							// openedArtCount counts successful opens, including rows whose insert was
							// ignored as a conflict. If none opened, a single row with album_id -1
							// stands for the genre.
							if (openedArtCount < 4 && !cursor.isLast()) {
								cursor.moveToNext();
							} else {
								if (openedArtCount == 0) {
									cursor.moveToFirst();
									values = new ContentValues();
									values.put("_id", genreId);
									values.put("name", name);
									values.put("album_id", -1L);
									musicDatabase.database
											.insertWithOnConflict(
													"genre_images",
													null, values,
													SQLiteDatabase.CONFLICT_IGNORE);
								}
								break;
							}
						} while (true);
					}
					if (cursor != null) {
						cursor.close();
					}

					// Success is marked on reaching the last genre, or at once when there are no
					// genres. After any exception, this transaction ends unmarked.
					if (genreCursors.isLast()) {
						musicDatabase.database.setTransactionSuccessful();
						break;
					} else {
						genreCursors.moveToNext();
					}
				} while (true);
			} else {
				musicDatabase.database.setTransactionSuccessful();
			}
		} catch (SQLException e) {
			Log.e("MediaScanService", "SQLEXCEPTION " + e.getMessage());
		} catch (Exception e) {
			Log.e("MediaScanService", "EXCEPTION " + e.getMessage());
		} finally {
			musicDatabase.database.endTransaction();
			if (genreCursors != null) {
				genreCursors.close();
			}
		}
	}

	/*
	 * Artist Chart 와 같은 항목을 만들기 위해서 아티스트 자체에 대한 테이블을 만들었는데, 이것이 너무너무 느림 ==> 아니
	 * 만든다하지만 MediaStore 에있는 아티스트 정보와 Cursor 에 Join 을 해서 만든다.
	 */
	public static void saveArtistInfo(ContentResolver resolver,
			MjPlayerDatabase musicDatabase) {
		// Both queries sort by artist name and join on it, because CursorJoiner needs both cursors
		// sorted ascending on the join columns.
		JoinQuery artistQuery = new JoinQuery(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, artistProjection,
				null, null, MediaStore.Audio.Artists.ARTIST,
				new String[] { MediaStore.Audio.Artists.ARTIST }, 0);
		JoinQuery albumQuery = new JoinQuery(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumProjection, null, null,
				MediaStore.Audio.Albums.ARTIST,
				new String[] { MediaStore.Audio.Albums.ARTIST }, 0);

		// Collects one row per matched artist in memory before any database write. The column
		// names match the keys the insert loop below reads.
		MatrixCursor matrixCursor = new MatrixCursor(new String[] {
				MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
				MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
				MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
				"album_id",
				"album_art" });
		Cursor artistCursor = resolver.query(artistQuery.getUri(),
				artistQuery.getProjection(), artistQuery.getSelection(),
				artistQuery.getSelectionArgs(), artistQuery.getSortOrder());
		Cursor albumCursor = resolver.query(albumQuery.getUri(),
				albumQuery.getProjection(), albumQuery.getSelection(),
				albumQuery.getSelectionArgs(), albumQuery.getSortOrder());
		// CursorJoiner advances both cursors on a match, so an artist with several albums is
		// paired with the first one in sort order. The rest of that artist's albums come back as
		// RIGHT.
		CursorJoiner joiner = new CursorJoiner(artistCursor,
				artistQuery.getJoinColumns(), albumCursor, albumQuery.getJoinColumns());
		for (CursorJoiner.Result joinerResult : joiner) {
			switch (joinerResult) {
			case BOTH:
				// Bothmeans the join columns were present and the same in both artistCursor and albumCursor
				matrixCursor.addRow(new Object[] {
						artistCursor.getLong(0), artistCursor.getString(1),
						artistCursor.getInt(2), artistCursor.getInt(3),
						albumCursor.getLong(0),
						albumCursor.getString(albumCursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART)) });
				break;
			case LEFT:
				// LeftMeans the join columns were present only in the left cursor.
				// The "LEFT" cursor is the firstcursor in the constructor. 
				Cursor cursor = resolver.query(
						MediaStore.Audio.Artists.Albums.getContentUri(
								"external", artistCursor.getLong(0)),
						albumQuery.getProjection(), null, null,
						albumQuery.getSortOrder());
				// An artist whose name matches no album artist falls back to its own album list
				// and takes the first album there. If that list is empty, the artist gets no row.
				if (cursor != null && cursor.moveToFirst()) {
					long albumId = cursor.getLong(0);
					String albumImage = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.ALBUM_ART));
					matrixCursor.addRow(new Object[] {
							artistCursor.getLong(0),
							artistCursor.getString(1),
							artistCursor.getInt(2),
							artistCursor.getInt(3), albumId, albumImage });
				}
				if (cursor != null) {
					cursor.close();
				}
				break;
			// Albums whose artist name matches no artist add nothing.
			case RIGHT:
				break;
			}
		}

		// The source cursors are closed before the writes; only matrixCursor is read from here on.
		if (artistCursor != null) {
			artistCursor.close();
		}
		if (albumCursor != null) {
			albumCursor.close();
		}

		// Copies each collected row into artistInfo in one transaction; conflicting rows are
		// ignored.
		try {
			musicDatabase.database.beginTransaction();
			if (matrixCursor.getCount() > 0) {
				matrixCursor.moveToFirst();
				ContentValues values;
				do {
					values = new ContentValues();

					values.put("_id",
							matrixCursor.getInt(matrixCursor
									.getColumnIndex("_id")));
					values
							.put("album_id",
									matrixCursor
											.getInt(matrixCursor
													.getColumnIndex("album_id")));
					values
							.put("artist",
									matrixCursor
											.getString(matrixCursor
													.getColumnIndex("artist")));
					values
							.put("number_of_albums",
									matrixCursor
											.getInt(matrixCursor
													.getColumnIndex("number_of_albums")));
					values
							.put("number_of_tracks",
									matrixCursor
											.getInt(matrixCursor
													.getColumnIndex("number_of_tracks")));
					values
							.put("album_art",
									matrixCursor
											.getString(matrixCursor
													.getColumnIndex("album_art")));
					musicDatabase.database.insertWithOnConflict(
							"artistInfo", null, values,
							SQLiteDatabase.CONFLICT_IGNORE);

					if (matrixCursor.isLast()) {
						break;
					} else {
						matrixCursor.moveToNext();
					}
				} while (true);
			}
			musicDatabase.database.setTransactionSuccessful();
		} catch (SQLException e) {
			Log.e("MediaScanService", "SQLEXCEPTION " + e.getMessage());
		} catch (Exception e) {
			Log.e("MediaScanService", "EXCEPTION " + e.getMessage());
		} finally {
			musicDatabase.database.endTransaction();
			if (matrixCursor != null) {
				matrixCursor.close();
			}
		}
	}

	// 폴더, 아티스트, 장르 정보를 지우고 MediaStore 기준으로 다시 만든다.
	public static void rescanMediaLibrary(Context context) {
		// Static so it can run from any Context; it fetches the same application database.
		MjPlayerDatabase musicDatabase = ((MusicApplication) context
				.getApplicationContext()).getDatabase();
		Cursor cursor = null;
		try {
			// Unlike scanMusicFiles, no title filter is applied, so untitled audio rows also get
			// folder rows.
			cursor = MusicUtils.query(
					context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					mediaProjection, null, null, null);
			// A null cursor empties folders, artists, genre images and both equalizer tables, then
			// returns without rebuilding any of them.
			if (cursor == null) {
				musicDatabase.database.beginTransaction();
				musicDatabase.clearFolders();
				musicDatabase.clearArtists();
				musicDatabase.clearGenreImages();
				musicDatabase.clearEqualizerPresets();
				musicDatabase.clearEqualizer();

				musicDatabase.database.setTransactionSuccessful();
				musicDatabase.database.endTransaction();
				return;
			}
			int length = cursor.getCount();
			musicDatabase.database.beginTransaction();
			// The tables are cleared in the same transaction as the rebuild, so an exception
			// before the commit brings the old rows back.
			musicDatabase.clearFolders();
			musicDatabase.clearArtists();
			musicDatabase.clearGenreImages();

			// With zero rows, the tables stay empty, because artists and genres are rebuilt only
			// in the last row's step.
			if (length > 0) {
				cursor.moveToFirst();

				ContentValues values;
				String sdcardPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				String fullPath;
				long album_id;
				long _id;
				String name;
				// Writes the same folder and file rows as saveFolderHierarchy, but without
				// progress messages.
				do {
					fullPath = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));

					album_id = cursor
							.getLong(cursor
									.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

					_id = cursor.getLong(cursor
							.getColumnIndex(MediaStore.Audio.Media._ID));

					name = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

					int is_music = cursor.getInt(cursor
							.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));

					if (is_music == 1) {
						musicDatabase.insertOrUpdateCustomPlaylist(
								context.getApplicationContext(),
								"donteverplayed",
								_id, null);
					}

					int depth = 0;
					// 다이렉토리 깊이와 부모 디렉토리 값을 가져온다.

					String[] directories = splitRelativePath(fullPath,
							name);

					int loop_index = 0;
					String relativePath = "";
					String full_path;
					String directoryName;
					for (loop_index = 0; directories != null && loop_index < directories.length; loop_index++, depth++) {
						directoryName = directories[loop_index];
						// Depth 가 한번이 지나면 값 하나를 저장한다.
						relativePath += File.separator + directoryName;
						values = new ContentValues();
						values.put("type", 0);
						values.put("name", directoryName);
						full_path = sdcardPath + relativePath;
						values.put("full_path", full_path);
						values.put("depth", depth);
						musicDatabase.database.insertWithOnConflict(
								"folder_hierarchy", null,
								values, SQLiteDatabase.CONFLICT_IGNORE);

					}

					values = new ContentValues();
					values.put("type", 1);
					values.put("name", name);
					values.put("full_path", fullPath);
					values.put("depth", depth);
					values.put("album_id", album_id);
					values.put("_id", _id);

					musicDatabase.database.insertWithOnConflict(
							"folder_hierarchy", null,
							values, SQLiteDatabase.CONFLICT_IGNORE);

					// At the last row, the artist and genre tables are rebuilt. Their own
					// transactions nest inside the one opened above, so their rows commit only
					// when that one does.
					if (cursor.isLast()) {
						// Artist 와 Genre를 만든다
						saveArtistInfo(context.getContentResolver(), musicDatabase);
						saveGenreImages(context.getContentResolver(), musicDatabase);
						break;
					}
					cursor.moveToNext();
				} while (true);
			}
			musicDatabase.database.setTransactionSuccessful();
			musicDatabase.database.endTransaction();

			try {
				// Presets survive a rescan: they are seeded only when this cursor is null or
				// empty. Any failure here is swallowed, so the rebuild above still stands.
				Cursor equalizerCursor = musicDatabase.getEqualizerPresets();
				if (equalizerCursor == null
						|| equalizerCursor.getCount() == 0) {
					if (equalizerCursor != null) {
						equalizerCursor.close();
					}
					saveEqualizerPresets(musicDatabase);
				} else {
					equalizerCursor.close();
				}
			} catch (Exception e) {
			}
		} catch (Exception e) {
			Log.e("MediaScanService",
					"rescaning error : " + e.getMessage());
		} finally {
			// An exception after beginTransaction skips the endTransaction above; the transaction
			// is ended here, unmarked, so it rolls back and does not stay open on this thread.
			if (musicDatabase.database.inTransaction()) {
				musicDatabase.database.endTransaction();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Starts the scan thread once the system media scanner reports that it has finished, unless
	 * a start command has started it already (a Thread can be started only from the NEW state).
	 */
	private class MediaScanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action) && scanThread.getState() == Thread.State.NEW) {
				// Replaces any listener set earlier, so a scan started by this broadcast reports
				// to the no-op callback.
				MediaScanService.scanInProgress = false;
				MediaScanService.progressListener = new MediaScanNoOpCallback(
						MediaScanService.this);
				scanThread.start();
			}
		}
	}

	public static void registerScanReceiver(Context context, BroadcastReceiver receiver) {
		// Registers the caller's receiver for the scanner-started broadcast and for the app's
		// change action. The file data scheme applies to both actions, so an intent with the
		// change action matches only if it carries a file: URI.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter
				.addAction("com.mimevex.wiizmmusicplayer.mediaScanBroadcastReceiver.action.MEDIA_SCAN_CHANGE_SUCCESS");
		intentFilter.addDataScheme("file");
		context.registerReceiver(receiver, intentFilter);
	}
}
