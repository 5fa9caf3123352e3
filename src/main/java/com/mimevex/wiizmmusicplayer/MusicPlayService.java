/*
 * Owns one MediaPlayer for the life of the service and drives it from three entry points: start
 * commands from notifications, widgets and alarms; the ServiceStub binder used by screens; and the
 * player's own callbacks. queue holds ids, order maps play positions to queue indexes, and playPos
 * points into order. Every queue edit therefore notes the current queue index, rebuilds order
 * around it and reloads only if that track changed. loadCurrent reads track metadata from the
 * media store, and notifyChange broadcasts each change and refreshes the notification and widgets
 * unless only the queue changed.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.notification.NotificationHelper;
import com.mimevex.wiizmmusicplayer.service.MjPlayerDatabase;
import com.mimevex.wiizmmusicplayer.support.AudioFocusChangeHelper;
import com.mimevex.wiizmmusicplayer.support.FocusChangeCallback;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;
import com.mimevex.wiizmmusicplayer.widget.BaseAppWidgetProvider;
import com.mimevex.wiizmmusicplayer.widget.MusicAppWidgetProvider2x2;
import com.mimevex.wiizmmusicplayer.widget.MusicAppWidgetProvider4x1;
import com.mimevex.wiizmmusicplayer.widget.MusicAppWidgetProvider4x4;

import java.util.Random;

/**
 * Plays a queue of MediaStore audio ids with MediaPlayer. The queue keeps the order the ids were
 * given in; the play order maps play positions to queue indexes and is shuffled in shuffle mode 3.
 * Repeat modes: 0 none, 1 current, 2 all.
 */
public class MusicPlayService extends Service implements FocusChangeCallback {
	public static final String SERVICECMD = "com.mimevex.wiizmmusicplayer.musicservicecommand";
	public static final String META_CHANGED = "com.mimevex.wiizmmusicplayer.META_CHANGED";
	public static final String QUEUE_CHANGED = "com.mimevex.wiizmmusicplayer.QUEUE_CHANGED";
	public static final String PLAYSTATE_CHANGED = "com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED";

	/**
	 * Column order is fixed: loadCurrent reads these by index 0 to 5.
	 */
	private static final String[] TRACK_COLUMNS = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID,
			MediaStore.Audio.Media.DATA};

	private final Handler handler = new Handler();
	private final Random random = new Random();
	private MediaPlayer player;
	private AudioFocusChangeHelper focusHelper;
	private NotificationHelper notificationHelper;
	/**
	 * True once play has attached the notification with the preference on; notifyChange refreshes
	 * only a shown notification.
	 */
	private boolean notificationShown;

	/**
	 * Shuffle never reorders this array; only open, openFile, insertion, moving and removal change
	 * it.
	 */
	private long[] queue = new long[0];
	/**
	 * order[p] is the queue index played at play position p; after rebuildOrder its length always
	 * equals queue.length.
	 */
	private int[] order = new int[0];
	/**
	 * -1 when the queue is empty; otherwise an index into order, not into queue.
	 */
	private int playPos = -1;
	/**
	 * Only the value 3 shuffles; any other value plays in queue order.
	 */
	private int shuffleMode;
	private int repeatMode;

	private boolean prepared;
	private boolean buffering;
	private boolean playing;
	/**
	 * Set when play is asked for while a stream is still preparing; onPrepared then starts it.
	 */
	private boolean playWhenPrepared;
	/**
	 * Set only by a transient focus loss during playback, so regaining focus resumes only what
	 * focus paused; pause clears it.
	 */
	private boolean pausedByFocus;
	/**
	 * Marks that the current track was already written to the recent list, so a resume after a
	 * pause does not write it again; prepare resets it.
	 */
	private boolean recorded;
	/**
	 * Starts at 1 and drops by 0.1 on each fadeStep.
	 */
	private float fadeVolume;
	private int bufferedPercent;
	private int errorCode;
	private long lastPlayed;

	/**
	 * -1 means no media store track; a file played by path keeps -1 while filePath is set.
	 */
	private long audioId = -1;
	private long albumId = -1;
	private long artistId = -1;
	private String trackName;
	private String artistName;
	private String albumName;
	private String filePath;

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		// Keeps the CPU awake while the player runs, which needs the WAKE_LOCK permission.
		player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// One listener object serves all five callbacks, so they all work on the service's shared
		// state.
		PlayerListener listener = new PlayerListener();
		player.setOnPreparedListener(listener);
		player.setOnCompletionListener(listener);
		player.setOnErrorListener(listener);
		player.setOnInfoListener(listener);
		player.setOnBufferingUpdateListener(listener);
		focusHelper = new AudioFocusChangeHelper(this, this);
		notificationHelper = NotificationHelper.create();
		// Both receivers are registered here and unregistered in onDestroy; the two must stay
		// paired, since unregistering a receiver that was never registered throws.
		registerReceiver(widgetReceiver, new IntentFilter(SERVICECMD));
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		// Drops a pending fade step before the player is released, so the step cannot touch a
		// released player.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(widgetReceiver);
		unregisterReceiver(screenOffReceiver);
		focusHelper.abandonFocus();
		player.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceStub(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY restart can deliver a null intent, which is treated as no command.
		String action = intent == null ? null : intent.getAction();
		if (SERVICECMD.equals(action)) {
			String command = intent.getStringExtra("command");
			if ("previous".equals(command)) {
				previous();
			} else if ("play".equals(command)) {
				play();
			} else if ("pause".equals(command)) {
				pause();
			} else if ("next".equals(command)) {
				next();
			}
		} else if ((SERVICECMD + ".togglepause").equals(action)) {
			if (playing) {
				pause();
			} else {
				play();
			}
		} else if ((SERVICECMD + ".previous").equals(action)) {
			previous();
		} else if ((SERVICECMD + ".next").equals(action)) {
			next();
		} else if ((SERVICECMD + ".shffletoggle").equals(action)) {
			// Switches between mode 0 and mode 3; any other stored mode also becomes 3.
			setShuffleMode(shuffleMode == 3 ? 0 : 3, false);
		} else if ((SERVICECMD + ".repeattoggle").equals(action)) {
			// the same cycle as the player screen: none → all → current → none
			setRepeatMode(repeatMode == 0 ? 2 : repeatMode == 2 ? 1 : 0);
		} else if ((SERVICECMD + ".stopforegroundnotiexit").equals(action)) {
			stopAndRelease();
		}
		return START_STICKY;
	}

	/** Widget providers ask a running service for their state with this broadcast. */
	private final BroadcastReceiver widgetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The requesting widget ids go to that provider's onServiceUpdate together with a
			// fresh state bundle.
			String command = intent.getStringExtra("command");
			int[] ids = intent.getIntArrayExtra("appWidgetIds");
			if ("appwidget_update_2x2".equals(command)) {
				MusicAppWidgetProvider2x2.getInstance().onServiceUpdate(MusicPlayService.this, ids, widgetState());
			} else if ("appwidget_update_4x1".equals(command)) {
				MusicAppWidgetProvider4x1.getInstance().onServiceUpdate(MusicPlayService.this, ids, widgetState());
			} else if ("appwidget_update_4x4".equals(command)) {
				MusicAppWidgetProvider4x4.getInstance().onServiceUpdate(MusicPlayService.this, ids, widgetState());
			}
		}
	};

	/** The screen going off during playback opens the lock screen when its setting is on. */
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Off by default: unless the preference has been stored as true, no lock screen opens.
			if (playing && MusicUtils.getBooleanPreference(context, PreferenceKey.LOCKSCREEN_USE.getKey(), false)) {
				// one lock screen: a shown one gets the intent through onNewIntent
				startActivity(new Intent(context, PlaybackLockScreen.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			}
		}
	};

	private Bundle widgetState() {
		// playPosOfList carries playPos, a position in the play order, so under shuffle it differs
		// from the queue index.
		Bundle b = new Bundle();
		b.putLong("musicId", audioId);
		b.putLong("albumId", albumId);
		b.putInt("playQueueSize", queue.length);
		b.putInt("playPosOfList", playPos);
		b.putString("titleName", trackName);
		b.putString("albumName", albumName);
		b.putString("artistName", artistName);
		b.putBoolean("playing", playing);
		return b;
	}

	private void updateWidgets() {
		// One bundle is built and shared by all providers; a provider with no widget placed is
		// skipped.
		Bundle state = widgetState();
		if (BaseAppWidgetProvider.hasInstances(this, MusicAppWidgetProvider2x2.class)) {
			MusicAppWidgetProvider2x2.getInstance().updateFromService(this, MusicAppWidgetProvider2x2.class, state);
		}
		if (BaseAppWidgetProvider.hasInstances(this, MusicAppWidgetProvider4x1.class)) {
			MusicAppWidgetProvider4x1.getInstance().updateFromService(this, MusicAppWidgetProvider4x1.class, state);
		}
		if (BaseAppWidgetProvider.hasInstances(this, MusicAppWidgetProvider4x4.class)) {
			MusicAppWidgetProvider4x4.getInstance().updateFromService(this, MusicAppWidgetProvider4x4.class, state);
		}
	}

	private void notifyChange(String what) {
		sendBroadcast(new Intent(what));
		// A QUEUE_CHANGED broadcast alone leaves the notification and widgets as they are; every
		// other change refreshes both.
		if (!QUEUE_CHANGED.equals(what)) {
			if (notificationShown) {
				notificationHelper.showNotification();
			}
			updateWidgets();
		}
	}

	// ---- queue and play order

	private int currentIndex() {
		// Returns the queue index now loaded, or -1 when playPos lies outside order, as with an
		// empty queue or a path opened by openFile.
		return playPos >= 0 && playPos < order.length ? order[playPos] : -1;
	}

	/** Rebuilds the play order; in shuffle mode the track at queue index current comes first. */
	private void rebuildOrder(int current) {
		// Starts from the identity order, so without shuffle the play position equals the queue
		// index.
		order = new int[queue.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		if (shuffleMode == 3) {
			// Fisher-Yates shuffle: each slot, from the end back, swaps with a random slot at or
			// before it.
			for (int i = order.length - 1; i > 0; i--) {
				swap(i, random.nextInt(i + 1));
			}
			// Moves the current track to play position 0, so shuffling mid-queue plays the rest
			// after it; with current -1 nothing moves.
			for (int i = 0; i < order.length && current >= 0; i++) {
				if (order[i] == current) {
					swap(0, i);
				}
			}
		}
		// Example: a queue of 4 without shuffle and current 2 gives order {0,1,2,3} and playPos 2;
		// current -1 leaves playPos at 0, or at -1 for an empty queue.
		playPos = queue.length == 0 ? -1 : 0;
		for (int i = 0; i < order.length; i++) {
			if (order[i] == current) {
				playPos = i;
			}
		}
	}

	private void swap(int a, int b) {
		int t = order[a];
		order[a] = order[b];
		order[b] = t;
	}

	/** Replaces the queue and loads the track at queue index position (the first one when negative). */
	public void open(long[] list, int position) {
		// Cloned so a later change to the caller's array cannot alter the queue.
		queue = list.clone();
		clearTrack();
		// A negative position matches no queue index, so playPos stays 0; under shuffle that loads
		// a random track, not queue index 0.
		rebuildOrder(position);
		// Loads without playing; playback starts only when play is called.
		loadCurrent();
		notifyChange(QUEUE_CHANGED);
		notifyChange(META_CHANGED);
	}

	/** Opens a MediaStore track by its path or content URI, else plays the path as it is. */
	public void openFile(String path) {
		long id = -1;
		Uri uri = Uri.parse(path);
		// A content URI is queried as it is; any other string is matched against the DATA column
		// as a file path.
		boolean content = "content".equals(uri.getScheme());
		Cursor c = null;
		try {
			c = getContentResolver().query(content ? uri : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Audio.Media._ID}, content ? null : MediaStore.Audio.Media.DATA + " = ?",
					content ? null : new String[]{path}, null);
			if (c != null && c.moveToFirst()) {
				id = c.getLong(0);
			}
		} catch (RuntimeException e) {
			Log.e("MusicPlayService", "openFile query failed: " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// A failed or empty query leaves id at -1, so the path is played directly below.
		if (id >= 0) {
			open(new long[]{id}, 0);
			return;
		}
		// The queue is emptied first so that currentIndex returns -1 and loadCurrent takes its
		// filePath branch.
		queue = new long[0];
		rebuildOrder(-1);
		// clearTrack must run before filePath is set, because it nulls filePath.
		clearTrack();
		filePath = path;
		loadCurrent();
		notifyChange(QUEUE_CHANGED);
		notifyChange(META_CHANGED);
	}

	/** Inserts ids before queue index position; a position outside the queue appends them. */
	public void insertIntoQueue(long[] ids, int position) {
		if (position < 0 || position > queue.length) {
			position = queue.length;
		}
		// Read before the array changes, while order still matches the old queue.
		int current = currentIndex();
		long[] q = new long[queue.length + ids.length];
		System.arraycopy(queue, 0, q, 0, position);
		System.arraycopy(ids, 0, q, position, ids.length);
		System.arraycopy(queue, position, q, position + ids.length, queue.length - position);
		queue = q;
		// Example: with current 3, inserting 2 ids at position 1 moves the current track to index
		// 5 and keeps it loaded; inserting at position 4 leaves it at 3.
		rebuildOrder(current >= position ? current + ids.length : current);
		// When no queue track was loaded, as with an empty queue or a path from openFile, the
		// track at play position 0 is loaded without starting; a loaded track is left as it is.
		if (current < 0 && queue.length > 0) {
			loadCurrent();
			notifyChange(META_CHANGED);
		}
		notifyChange(QUEUE_CHANGED);
	}

	public void moveQueueItem(int from, int to) {
		// Out-of-range indexes are ignored without any change or broadcast.
		if (from < 0 || to < 0 || from >= queue.length || to >= queue.length) {
			return;
		}
		int current = currentIndex();
		long id = queue[from];
		// The entries between from and to shift one step toward the gap left by the moved id,
		// which is then written at to.
		if (from < to) {
			System.arraycopy(queue, from + 1, queue, from, to - from);
		} else {
			System.arraycopy(queue, to, queue, to + 1, from - to);
		}
		queue[to] = id;
		// Example: moving 1 to 4 with current 3 slides entries 2 to 4 down, so current becomes 2;
		// moving 4 to 1 with current 2 makes it 3.
		if (current == from) {
			current = to;
		} else if (from < current && current <= to) {
			current--;
		} else if (to <= current && current < from) {
			current++;
		}
		// Under shuffle this reshuffles the whole order, with the current track moved to the
		// front.
		rebuildOrder(current);
		notifyChange(QUEUE_CHANGED);
	}

	/** Removes queue indexes first..last; if the current track goes, the one after it is loaded. */
	public void removeQueueRange(int first, int last) {
		// The range is clamped to the queue, so a last index past the end removes through the
		// final entry; an empty range does nothing.
		first = Math.max(first, 0);
		last = Math.min(last, queue.length - 1);
		if (first > last) {
			return;
		}
		int current = currentIndex();
		int count = last - first + 1;
		long[] q = new long[queue.length - count];
		System.arraycopy(queue, 0, q, 0, first);
		System.arraycopy(queue, last + 1, q, first, queue.length - last - 1);
		queue = q;
		boolean currentRemoved = current >= first && current <= last;
		// Example: in a queue of 6 with current 4, removing 1 to 2 makes current 2; with current 2
		// instead, that track goes and index 1, the entry that followed the range, becomes
		// current.
		if (current > last) {
			current -= count;
		} else if (currentRemoved) {
			// When the range reached the end of the queue, the current index wraps to 0.
			current = first < queue.length ? first : 0;
		}
		rebuildOrder(queue.length == 0 ? -1 : current);
		if (currentRemoved) {
			// The playing state is saved before stop resets it, so the next track starts only if
			// the removed one was playing.
			boolean wasPlaying = playing;
			stop();
			if (queue.length > 0) {
				loadCurrent();
				if (wasPlaying) {
					play();
				}
			} else {
				// An emptied queue leaves no track loaded.
				clearTrack();
			}
			notifyChange(META_CHANGED);
		}
		notifyChange(QUEUE_CHANGED);
	}

	/** Removes every queue entry of the track; returns how many were removed. */
	public int removeTrack(long id) {
		int removed = 0;
		// Walks backwards so that a removal never shifts an index still to be checked.
		for (int i = queue.length - 1; i >= 0; i--) {
			if (queue[i] == id) {
				removeQueueRange(i, i);
				removed++;
			}
		}
		return removed;
	}

	public int getQueueIndexById(long id) {
		// Returns the first queue index that holds the id; later duplicates are not found.
		for (int i = 0; i < queue.length; i++) {
			if (queue[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/** Plays the track at queue index index from seekPosition ms; play starts playback. */
	public void setQueuePosition(int index, int seekPosition, boolean play) {
		// An index outside the queue changes nothing.
		if (index < 0 || index >= queue.length) {
			return;
		}
		// Finds the play position whose entry is this queue index, so under shuffle the play order
		// is kept and playback continues from there.
		for (int i = 0; i < order.length; i++) {
			if (order[i] == index) {
				playPos = i;
			}
		}
		loadCurrent();
		// The seek follows loadCurrent, whose synchronous prepare lets it take effect; a stream
		// that is still buffering ignores it.
		seekTo(seekPosition);
		if (play) {
			play();
		}
		notifyChange(META_CHANGED);
	}

	/** The play position after start in a list of end entries, or -1 when playback ends there. */
	public int computeNextIndex(int start, int end) {
		// Example with 5 entries: start 2 gives 3; start 4 gives 0 under repeat all and -1
		// otherwise; repeat current always returns start.
		if (repeatMode == 1) {
			return start;
		}
		if (start + 1 < end) {
			return start + 1;
		}
		return repeatMode == 2 ? 0 : -1;
	}

	public void next() {
		if (order.length == 0) {
			return;
		}
		// Wraps to the first play position after the last one in every repeat mode, unlike the
		// automatic advance in onCompletion.
		playPos = playPos + 1 < order.length ? playPos + 1 : 0;
		loadCurrent();
		play();
		notifyChange(META_CHANGED);
	}

	public void previous() {
		if (order.length == 0) {
			return;
		}
		// At position 0, repeat all wraps to the last play position; in the other modes the first
		// track restarts.
		playPos = playPos > 0 ? playPos - 1 : repeatMode == 2 ? order.length - 1 : 0;
		loadCurrent();
		play();
		notifyChange(META_CHANGED);
	}

	public void setShuffleMode(int mode, boolean flag) {
		shuffleMode = mode;
		// Rebuilds around the current queue index, so the loaded track keeps playing at its new
		// play position.
		rebuildOrder(currentIndex());
		notifyChange(QUEUE_CHANGED);
		// Called directly because notifyChange skips the widgets for QUEUE_CHANGED.
		updateWidgets();
	}

	public void setRepeatMode(int mode) {
		// No rebuild is needed, because repeat only affects computeNextIndex and previous.
		repeatMode = mode;
		updateWidgets();
	}

	// ---- player

	private void clearTrack() {
		audioId = albumId = artistId = -1;
		trackName = artistName = albumName = filePath = null;
	}

	/** Loads the track at the current play position without starting it. */
	private boolean loadCurrent() {
		int index = currentIndex();
		if (index < 0) {
			// a path openFile found outside the media store
			return filePath != null && prepare(filePath);
		}
		// Old metadata is cleared first so that a track missing from the media store does not keep
		// the previous title.
		clearTrack();
		audioId = queue[index];
		Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
		Cursor c = getContentResolver().query(uri, TRACK_COLUMNS, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					trackName = c.getString(0);
					artistName = c.getString(1);
					albumName = c.getString(2);
					albumId = c.getLong(3);
					artistId = c.getLong(4);
					filePath = c.getString(5);
				}
			} finally {
				c.close();
			}
		}
		// A track with no media store row or no DATA value is played through its content URI.
		if (filePath == null) {
			filePath = uri.toString();
		}
		// Metadata is set before prepare, so the notifyChange calls that follow report the new
		// track even when prepare fails.
		return prepare(filePath);
	}

	private boolean prepare(String path) {
		// Cancels a running fade so it cannot pause the new track or change its volume.
		handler.removeCallbacks(fadeStep);
		// Every per-track flag is reset, including recorded, so the new track is logged once when
		// it plays.
		playing = prepared = buffering = playWhenPrepared = recorded = false;
		bufferedPercent = errorCode = 0;
		try {
			player.reset();
			if (path.startsWith("content://")) {
				player.setDataSource(this, Uri.parse(path));
			} else {
				player.setDataSource(path);
			}
			// Paths that start with "http" are prepared asynchronously and finished in onPrepared;
			// all others prepare on this thread and are ready at once.
			if (path.startsWith("http")) {
				buffering = true;
				player.prepareAsync();
			} else {
				player.prepare();
				prepared = true;
				bufferedPercent = 100;
			}
			return true;
		} catch (Exception e) {
			// A failure leaves prepared false, so the next play tries loadCurrent again rather
			// than starting a broken player.
			Log.e("MusicPlayService", "cannot open " + path + ": " + e.getMessage());
			return false;
		}
	}

	public void play() {
		handler.removeCallbacks(fadeStep);
		// An unprepared player is loaded again unless a stream is already buffering; a buffering
		// stream only sets playWhenPrepared and returns.
		if (!prepared) {
			if (!buffering) {
				loadCurrent();
			}
			if (buffering) {
				playWhenPrepared = true;
			}
			if (!prepared) {
				return;
			}
		}
		// Without audio focus nothing starts and playing stays false.
		if (!focusHelper.requestFocus()) {
			return;
		}
		player.setVolume(1f, 1f);
		player.start();
		playing = true;
		// Logged once per loaded track: it is added to the recentlyplayed list and removed from
		// donteverplayed.
		if (!recorded && audioId >= 0) {
			recorded = true;
			lastPlayed = System.currentTimeMillis();
			MjPlayerDatabase db = getDatabase();
			db.insertOrUpdateCustomPlaylist(this, "recentlyplayed", audioId, null);
			db.deleteCustomPlaylistSong("donteverplayed", audioId);
		}
		// While no notification is shown, each play attaches the helper and reads
		// UI_NOTIFICATION_USE, which defaults to on, into notificationShown.
		if (!notificationShown) {
			notificationHelper.attach(this);
			notificationShown = MusicUtils.getBooleanPreference(this, PreferenceKey.UI_NOTIFICATION_USE.getKey(), true);
		}
		notifyChange(PLAYSTATE_CHANGED);
	}

	public void pause() {
		handler.removeCallbacks(fadeStep);
		// Clears pausedByFocus so that a user's pause is not undone when focus returns.
		pausedByFocus = false;
		playWhenPrepared = false;
		// A pause while not playing changes no state and sends no broadcast.
		if (playing) {
			player.pause();
			playing = false;
			notifyChange(PLAYSTATE_CHANGED);
		}
	}

	/** Lowers the volume over about 300 ms, then pauses. */
	public void pauseWithFade() {
		if (playing) {
			handler.removeCallbacks(fadeStep);
			fadeVolume = 1f;
			// Posted rather than run directly, so every step runs on the handler's thread.
			handler.post(fadeStep);
		}
	}

	private final Runnable fadeStep = new Runnable() {
		@Override
		public void run() {
			fadeVolume -= 0.1f;
			if (fadeVolume > 0f) {
				player.setVolume(fadeVolume, fadeVolume);
				handler.postDelayed(this, 30);
			} else {
				pause();
				// Full volume is restored after the pause so that the next start is not silent.
				player.setVolume(1f, 1f);
			}
		}
	};

	public void stop() {
		handler.removeCallbacks(fadeStep);
		// reset returns the player to its idle state, so the next play has to load the track
		// again.
		player.reset();
		playing = prepared = buffering = playWhenPrepared = false;
		// Focus is released on stop, while pause keeps it.
		focusHelper.abandonFocus();
		notifyChange(PLAYSTATE_CHANGED);
	}

	/** Stops playback, drops the notification and lets the service end once unbound. */
	public void stopAndRelease() {
		pause();
		// stopForeground(true) also removes the notification.
		stopForeground(true);
		notificationShown = false;
		stopSelf();
	}

	@Override
	public void onFocusChanged(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			pause();
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			if (playing) {
				pause();
				// Set after pause, which clears it, so only this path marks a pause as caused by
				// focus.
				pausedByFocus = true;
			}
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
			// Ducks to 20% volume; AUDIOFOCUS_GAIN restores full volume.
			player.setVolume(0.2f, 0.2f);
		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			player.setVolume(1f, 1f);
			// Resumes only after a transient loss paused playback; a permanent loss or a user's
			// pause stays paused.
			if (pausedByFocus) {
				play();
			}
		}
	}

	private class PlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
			MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// only a stream's prepareAsync waits for this; prepare() has set prepared already
			if (!prepared) {
				prepared = true;
				buffering = false;
				if (playWhenPrepared) {
					play();
				}
				notifyChange(META_CHANGED);
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Unlike next, this follows the repeat mode: repeat current replays, repeat all wraps,
			// and no repeat stops at the end.
			int next = computeNextIndex(playPos, order.length);
			if (next < 0) {
				// playPos stays on the last track, which is still prepared.
				playing = false;
				notifyChange(PLAYSTATE_CHANGED);
				return;
			}
			playPos = next;
			loadCurrent();
			play();
			notifyChange(META_CHANGED);
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e("MusicPlayService", "MediaPlayer error " + what + "/" + extra);
			// Kept for getErrorCode until the next prepare resets it.
			errorCode = what;
			player.reset();
			playing = prepared = buffering = false;
			notifyChange(PLAYSTATE_CHANGED);
			// Returning true marks the error as handled, so MediaPlayer does not also call
			// onCompletion.
			return true;
		}

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				// Buffering start and end set and clear the flag; all other info codes are
				// ignored.
				buffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
			}
			return false;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Streams report 0 to 100 here; local files are set to 100 in prepare.
			bufferedPercent = percent;
		}
	}

	// ---- state

	private MjPlayerDatabase getDatabase() {
		return ((MusicApplication) getApplication()).getDatabase();
	}

	public void setEqualizerEnabled(boolean enabled) {
		MusicApplication app = (MusicApplication) getApplication();
		// an effect the device lacks is null
		for (int i = 0; i < 5; i++) {
			// Indexes 0 to 4 pick the equalizer, bass boost, virtualizer, preset reverb and noise
			// suppressor, each built on first use by MusicApplication.
			AudioEffect effect = i == 0 ? app.getEqualizer() : i == 1 ? app.getBassBoost()
					: i == 2 ? app.getVirtualizer() : i == 3 ? app.getPresetReverb() : app.getNoiseSuppressor();
			if (effect != null) {
				effect.setEnabled(enabled);
				if (enabled) {
					// Saved values are applied on every enable, so a setting changed while
					// disabled takes effect at the next enable.
					applySavedSetting(effect);
				}
			}
		}
	}

	/** Gives an effect the value the equalizer screen saved for it. */
	private void applySavedSetting(AudioEffect effect) {
		if (effect instanceof Equalizer) {
			Equalizer equalizer = (Equalizer) effect;
			// At most five bands are set; band b reads key number b + 1, from
			// pref_equalizer_band_level1 to 5, with a default level of 0.
			for (short band = 0; band < equalizer.getNumberOfBands() && band < 5; band++) {
				equalizer.setBandLevel(band, (short) MusicUtils.getIntPreference(this, "pref_equalizer_band_level" + (band + 1), 0));
			}
		} else if (effect instanceof BassBoost) {
			((BassBoost) effect).setStrength((short) MusicUtils.getIntPreference(this, "pref_equalizer_bassboost", 0));
		} else if (effect instanceof Virtualizer) {
			((Virtualizer) effect).setStrength((short) MusicUtils.getIntPreference(this, "pref_equalizer_virtualizer", 0));
		} else if (effect instanceof PresetReverb) {
			// spinner position p is reverb preset 7 - p, as ReverbSelectListener maps it
			int position = MusicUtils.getIntPreference(this, "pref_equalizer_preset_reverb", 0);
			((PresetReverb) effect).setPreset((short) (position == 0 ? 0 : 7 - position));
		} else {
			// Noise suppression has no level, so the saved preference decides whether it stays
			// enabled and can turn it off right after setEqualizerEnabled turned it on.
			effect.setEnabled(MusicUtils.getBooleanPreference(this, "pref_equalizer_noise", false));
		}
	}

	public long seekTo(long position) {
		// Ignored until the player is prepared; the requested position is returned either way.
		if (prepared) {
			player.seekTo((int) position);
		}
		return position;
	}

	public void setSpeed(float speed) {
		if (prepared) {
			// PlaybackParams exists only from API 23.
			player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
		}
	}

	/** Mutes or unmutes the given audio stream. */
	public void setMuted(int index, boolean muted) {
		ContextUtil.getAudioManager(this).setStreamMute(index, muted);
	}

	public long getPosition() {
		// -1 while nothing is prepared, which includes a stream that is still buffering.
		return prepared ? player.getCurrentPosition() : -1;
	}

	public long getDuration() {
		return prepared ? player.getDuration() : -1;
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isBuffering() {
		return buffering;
	}

	public boolean isStreaming() {
		return filePath != null && filePath.startsWith("http");
	}

	public boolean isRepeating() {
		return repeatMode != 0;
	}

	public int getShuffleMode() {
		return shuffleMode;
	}

	public int getRepeatMode() {
		return repeatMode;
	}

	public long[] getQueue() {
		// Copies are handed out so that a caller cannot change the queue or the order in place.
		return queue.clone();
	}

	public int[] getShuffleOrder() {
		return order.clone();
	}

	/** The queue's ids in play order. */
	public long[] getAllIds() {
		long[] ids = new long[order.length];
		for (int i = 0; i < ids.length; i++) {
			// Example: queue {10,20,30} with order {2,0,1} gives {30,10,20}.
			ids[i] = queue[order[i]];
		}
		return ids;
	}

	public int getQueueSize() {
		return queue.length;
	}

	public int getQueuePosition() {
		// A position in the play order, not a queue index; the two are equal only without shuffle.
		return playPos;
	}

	public long getAudioId() {
		return audioId;
	}

	public long getAlbumId() {
		return albumId;
	}

	public long getArtistId() {
		return artistId;
	}

	public String getTrackName() {
		return trackName;
	}

	public String getArtistName() {
		return artistName;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getFilePath() {
		return filePath;
	}

	/** Shown in the notification for a track that is not in the media store (audio id -1). */
	public String getFallbackTitle() {
		return filePath == null ? null : Uri.parse(filePath).getLastPathSegment();
	}

	public String getAlbumArtPath() {
		if (albumId < 0) {
			return null;
		}
		Cursor c = getContentResolver().query(
				ContentUris.withAppendedId(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, albumId),
				new String[]{MediaStore.Audio.Albums.ALBUM_ART}, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** True when the current track is in the "popular" (rated) playlist. */
	public boolean isFavorite() {
		Cursor c = getDatabase().getCustomPlaylistSongs("popular", audioId);
		if (c == null) {
			return false;
		}
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	/** When the current track last started, in ms since the epoch. */
	public long getLastPlayed() {
		return lastPlayed;
	}

	public int getAudioSessionId() {
		return player.getAudioSessionId();
	}

	public int getBufferedPercent() {
		return bufferedPercent;
	}

	/** The last MediaPlayer error code, 0 when none since the track was opened. */
	public int getErrorCode() {
		return errorCode;
	}

	/** The binder handed to clients; every call goes to the service. */
	static class ServiceStub extends MusicPlayServiceStub {
		private final MusicPlayService service;

		ServiceStub(MusicPlayService service) {
			this.service = service;
		}

		public int getShuffleMode() { return service.getShuffleMode(); }
		public boolean isPlaying() { return service.isPlaying(); }
		public long[] getQueue() { return service.getQueue(); }
		public int[] getShuffleOrder() { return service.getShuffleOrder(); }
		public long seekTo(long position) { return service.seekTo(position); }
		public void setSpeed(float speed) { service.setSpeed(speed); }
		public void setRepeatMode(int mode) { service.setRepeatMode(mode); }
		public void moveQueueItem(int from, int to) { service.moveQueueItem(from, to); }
		public void setQueuePosition(int index, int seekPosition, boolean play) { service.setQueuePosition(index, seekPosition, play); }
		public void setMuted(int index, boolean muted) { service.setMuted(index, muted); }
		public void openFile(String path) { service.openFile(path); }
		public void setShuffleMode(int mode, boolean flag) { service.setShuffleMode(mode, flag); }
		// the int is not used: enqueue appends (MusicUtils.addToQueue passes 3, "last")
		public void enqueue(long[] ids, int position) { service.insertIntoQueue(ids, -1); }
		public boolean isRepeating() { return service.isRepeating(); }
		public int getQueueIndexById(long id) { return service.getQueueIndexById(id); }
		/**
		 * Removing one item is removal of a range with a single entry.
		 */
		public void removeQueueItem(int index) { service.removeQueueRange(index, index); }
		public void removeQueueRange(int first, int last) { service.removeQueueRange(first, last); }
		public void setEqualizerEnabled(boolean enabled) { service.setEqualizerEnabled(enabled); }
		public void insertIntoQueue(long[] ids, int position) { service.insertIntoQueue(ids, position); }
		public boolean isStreaming() { return service.isStreaming(); }
		public int computeNextIndex(int start, int end) { return service.computeNextIndex(start, end); }
		public void pause() { service.pause(); }
		public void stop() { service.stop(); }
		public void next() { service.next(); }
		public void previous() { service.previous(); }
		public void play() { service.play(); }
		public void stopAndRelease() { service.stopAndRelease(); }
		public long getPosition() { return service.getPosition(); }
		public long getDuration() { return service.getDuration(); }
		public String getTrackName() { return service.getTrackName(); }
		public long getAlbumId() { return service.getAlbumId(); }
		public long[] getAllIds() { return service.getAllIds(); }
		public int getAudioSessionId() { return service.getAudioSessionId(); }
		public int getQueuePosition() { return service.getQueuePosition(); }
		public String getArtistName() { return service.getArtistName(); }
		public long getArtistId() { return service.getArtistId(); }
		public String getAlbumName() { return service.getAlbumName(); }
		public long getAudioId() { return service.getAudioId(); }
		public String getFilePath() { return service.getFilePath(); }
		public String getAlbumArtPath() { return service.getAlbumArtPath(); }
		public boolean isFavorite() { return service.isFavorite(); }
		public long getLastPlayed() { return service.getLastPlayed(); }
		public int getRepeatMode() { return service.getRepeatMode(); }
		public int getBufferedPercent() { return service.getBufferedPercent(); }
		public int getErrorCode() { return service.getErrorCode(); }
		public void open(long[] list, int position) { service.open(list, position); }
		public void pauseWithFade() { service.pauseWithFade(); }
		public boolean isBuffering() { return service.isBuffering(); }
		public int removeTrack(long id) { return service.removeTrack(id); }
		public int getQueueSize() { return service.getQueueSize(); }
	}
}
