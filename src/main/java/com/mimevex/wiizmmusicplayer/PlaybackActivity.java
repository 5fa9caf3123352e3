/*
 * Runs the now-playing screen. It binds to the music playback service, shows track text, a round
 * seek bar and a round volume bar, and draws album art plus a ring of queue album sprites in an
 * AndEngine scene that the user can scroll, fling and tap. onStart binds and registers the
 * broadcast receiver, and onStop undoes both. onWindowFocusChanged measures the layout once per
 * resume and sizes the sprites before queue and art loading begin. Work reaches the UI thread as
 * uiHandler messages handled in onMessage: 1 refreshes progress and reschedules itself, 2 shows
 * the bind-failure dialog, 3 starts the lyric loader, 4 saves a rating, 5 refreshes track text and
 * 6 loads art for a queue position. Most sprite and queue state is static, so it outlives one
 * instance until onDestroyResources resets it.
 */
package com.mimevex.wiizmmusicplayer;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.mimevex.wiizmmusicplayer.custom.dialog.SleepTimerDialog;
import com.mimevex.wiizmmusicplayer.custom.dialog.WakeupTimerDialog;
import com.mimevex.wiizmmusicplayer.custom.gl.CircularUriAtlasSource;
import com.mimevex.wiizmmusicplayer.custom.gl.SimpleGraphicLayoutActivity;
import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.custom.view.OrientRotateImageView;
import com.mimevex.wiizmmusicplayer.custom.view.OrientRotateLayout;
import com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBar;
import com.mimevex.wiizmmusicplayer.fragement.LibraryTrackFragment;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;
import com.mimevex.wiizmmusicplayer.support.FragmentNavigator;
import com.mimevex.wiizmmusicplayer.support.MessageCallback;
import com.mimevex.wiizmmusicplayer.support.WeakMessageHandler;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;
import com.mimevex.wiizmmusicplayer.util.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.andengine.engine.Engine.EngineLock;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.EaseStrongInOut;

/**
 * Besides being the activity, it is the click listener for the small buttons, the fragment
 * navigator, the message callback and the scene touch and scroll listener; the play, previous and
 * next buttons use clickListener instead.
 */
public class PlaybackActivity extends SimpleGraphicLayoutActivity implements View.OnClickListener, View.OnLongClickListener,
View.OnTouchListener, FragmentNavigator, MessageCallback, PlaylistCreatedCallback, HandlerAttachable,
IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener{

	/**
	 * Remote playback interface. It is null before the service connects and is set back to null in
	 * onStop, so most methods check it before use.
	 */
	MusicPlaybackInterface playbackService = null;

	/**
	 * When zero or more, refreshProgress shows this position in milliseconds instead of asking the
	 * service; -1 means follow the service.
	 */
	long seekOverride = -1;
	boolean trackingTouch = false;
	private ContextHolder mediaService;

	boolean paused;
	private static boolean pendingReload;
	private String filterText;
	long trackDuration;

	View trackInfoView;
	OrientRotateLayout rotateLayout;

	OrientRotateImageView playPauseButton;
	OrientRotateImageView prevButton;
	OrientRotateImageView nextButton;
	OrientRotateImageView shuffleButton;
	OrientRotateImageView repeatButton;
	private ImageButton equalizerButton;
	private ImageButton lyricButton;
	private ImageButton soundToggleButton;
	private ImageButton shareButton;
	private ImageButton backButton;
	private ImageButton libraryButton;

	private RoundSeekBar seekbar;
	private RoundSeekBar volumebar;

	private TextView currentTimeText;
	private TextView totalTimeText;
	private TextView trackNameText;
	private TextView artistNameText;
	private TextView albumNameText;

	RatingBar ratingBar;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Animation slideDownAnimation;
	private Animation slideUpAnimation;
	Toast toast;

	FrameLayout lyricLayer;
	ScrollView lyricScrollView;
	ImageButton lyricCloseButton;
	TextView lyricTextView;
	private Button openCloseButton;

	/**
	 * Resolved in onCreate from the platform actionBarSize attribute, falling back to the app
	 * attribute when the first lookup gives 0.
	 */
	private static int actionBarHeight;
	static int statusBarHeight = 0;

	boolean trackListOpen = false;
	long lastSeekTime;

	/**
	 * Sentinel that makes the next handleAlbumPosition call treat its position as new; onPause
	 * resets it to -2 so art reloads after a resume.
	 */
	private static int lastAlbumPosition = -2;
	/**
	 * Cleared in onResume so the layout measurement in onWindowFocusChanged runs once after each
	 * resume, not on every focus change.
	 */
	private static boolean windowFocusHandled = false;
	/**
	 * Start point for the selected sprite's slide. 0 means unset, and loadAlbumAndQueue then seeds
	 * both values from the half screen size minus albumSize.
	 */
	static float lastSpriteX = 0;
	static float lastSpriteY = 0;
	static boolean spriteUpdating = false;
	boolean hasQueue = false;
	boolean lyricVisible;
	static ReentrantLock engineLock;
	static SpriteBackground spriteBackground;
	/**
	 * Down time of the last scene touch, kept to drop a second touch that lands within doubleTapMs
	 * of the first.
	 */
	private static long lastTouchDownTime = 0;
	private final long progressUpdateDelay = 100L;
	private static ContextMenuDialog contextMenuPopup;
	static boolean albumMode = false;
	/**
	 * startFlingAnimation resets these to 1 and to the fling range in degrees before it registers
	 * its timer.
	 */
	static int flingStep = 1;
	static int flingRemaining = 1;
	/**
	 * Set by onClick and kept set until the ResetFlagTask posted 1000 ms later runs; clicks that
	 * arrive while it is set are dropped.
	 */
	static boolean clickLocked = false;
	private static int pendingCount = 0;

	static BitmapTextureAtlas albumTextureAtlas;
	static Sprite albumSprite;
	static BitmapTextureAtlas selectedTextureAtlas;
	static Sprite selectedSprite;
	/**
	 * Indexed by queue entry in the same order as queueList; a slot stays null until that entry's
	 * art has a sprite.
	 */
	static BitmapTextureAtlas[] queueTextureAtlases;
	static Sprite[] queueSprites;
	/**
	 * Queue ids as fetched from the service: shuffle order in shuffle mode 3, queue order
	 * otherwise. Saved in onSaveInstanceState.
	 */
	static long[] queueList;
	private final static short[] rotationAngles = {0, 90, 180, 270};
	private static BitmapTextureAtlas seekTextureAtlas;
	/**
	 * The placeholder region and sprite are rebuilt in onWindowFocusChanged at albumSize, and
	 * shiftSubAlbumWindow puts the sprite into any queue slot whose art is not loaded.
	 */
	private static TextureRegion placeholderRegion;
	private static Sprite placeholderSprite;

	boolean soundMuted = false;
	WeakMessageHandler uiHandler;
	private BroadcastReceiver serviceReceiver;
	private ServiceConnection serviceConnection;
	private View.OnClickListener clickListener;

	/**
	 * Arc length of 3 degrees on the queue circle, 2π·r/360·3. With r = 320 px this is about 16.76
	 * px, and the scroll detector uses it as its trigger distance.
	 */
	private float triggerDistance = 0;
	private final int queueFullWindow = 10; // ... - 5, 4, 3, 2, 1 - [center] - 1, 2, 3, 4, 5, ...
	/**
	 * Entries shown on each side of the selected one. The ring holds queueWindow*2 = 10 slots,
	 * spaced 360/10 = 36 degrees apart.
	 */
	private final int queueWindow = 5;
	int queuePosition = 0;
	int selectedPosition = 0;
	private final int circleDegrees = 360;
	/**
	 * screenWidth/2.25. For example, 720 px gives a radius of 320 px.
	 */
	private float queueRadius;
	/**
	 * Top-left corner for each of the 10 ring slots: the slot's circle point minus half a sprite.
	 */
	float spriteOffsetX[];
	float spriteOffsetY[];
	/**
	 * Per queue entry, the index into spritePoints where its sprite currently sits; the scroll and
	 * selection code updates it together with the sprite position.
	 */
	int spritePositions[];
	/**
	 * Per ring slot, the spritePoints index it uses: slot i is i*36, so slot 5 (the selected one)
	 * is 180.
	 */
	int[] spriteSlots;
	/**
	 * One point for each whole degree on the queue circle; entry i is at angle i+1 degrees,
	 * centred on the right screen edge at mid height.
	 */
	private PointF[] spritePoints = new PointF[circleDegrees];
	/**
	 * Scene touch-downs closer together than this many milliseconds are swallowed.
	 */
	private int doubleTapMs = 300;
	private SurfaceScrollDetector scrollDetector;
	private VelocityTracker velocityTracker;

	Scene scene;
	float screenWidth;
	float screenHeight;
	float halfWidth;
	private float halfHeight;
	float albumAreaSize; // 빈공간 포함 한변 길이
	float albumSize; // 앨범 스프라이트 한변 길이
	float spriteSize; // 선택 Sub앨범 스프라이트 한변 길이
	private float halfSpriteSize;
	/**
	 * Touches within this distance of the circle centre (radius plus half a sprite) drive the
	 * queue scroll.
	 */
	private float hitRadius;
	private IEntityModifier rotationModifier =
			new LoopEntityModifier(new RotationModifier(3, 0, 359));
	private boolean touchInside = false;
	/**
	 * Set by onScrollStarted and cleared by onScrollFinished; an atomic is used because the scroll
	 * callbacks and touch handling both test and change it.
	 */
	AtomicBoolean scrollActive = new AtomicBoolean(false);
	/**
	 * Largest step in degrees that scrollAlbumQueue accepts for one event; larger steps are
	 * ignored.
	 */
	private short maxDelta = 18;
	private Camera camera;
	/**
	 * Audio id captured when the create-playlist screen is opened; onActivityResult adds this
	 * track to the new playlist.
	 */
	private long newPlaylistTrackId = -1;

	/**
	 * The helpers are built around this activity, and uiHandler takes it as its MessageCallback,
	 * so the message codes it carries are the ones handled in onMessage.
	 */
	public PlaybackActivity() {
		this.uiHandler = new WeakMessageHandler(this);
		this.serviceReceiver = new PlaybackReceiver(this);
		this.serviceConnection = new PlaybackServiceConnection(this);
		this.clickListener = new PlayerButtonListener(this);
	}

	/**
	 * Does nothing until playbackService is set. If the intent carries a non-empty data Uri, it
	 * stops the current track, opens and plays that media, then applies the equalizer preference.
	 * Either way it builds the queue arrays and starts the UI refresh.
	 */
	final void loadIntentData() {
		if (playbackService != null) {
			Intent intent = getIntent();
			Uri uri = intent.getData();
			if (uri != null && uri.toString().length() > 0) {
				// A file: Uri is passed on as its plain path; any other scheme is passed as the
				// full Uri string.
				String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
				try {
					this.playbackService.stop();
					this.playbackService.openFile(path);
					this.playbackService.play();
					// Ensure that this media is not played again on configuration changes (such as
					// orientation changes)
					setIntent(new Intent());
					boolean equalizerEnabled = MusicUtils.getBooleanPreference(this, "pref_equalizer_enable", false);
					this.playbackService.setEqualizerEnabled(equalizerEnabled);
					if(this.equalizerButton != null){equalizerButton.setTag(Boolean.valueOf(equalizerEnabled));}
				} catch (Exception ignored) {

				}
			}
			// Builds the queue arrays if missing, queues message 5 to refresh track text, and
			// starts the progress loop with the delay refreshProgress returns.
			createAlbumQueueSprites();
			uiHandler.sendEmptyMessage(5);
			refreshPlayPauseImage();
			scheduleProgressUpdate(refreshProgress()); //seekbar 업데이트
		}
	}

	/**
	 * 뮤직 PLAY, PAUSE 토클 
	 */
	final void togglePlayPause() {
		// Pausing fades out unless the fade preference is off (it defaults to on). Afterwards the
		// progress display is refreshed once so the time label follows the new state.
		try {
			if (playbackService != null) {
				if (playbackService.isPlaying()) {
					if(MusicUtils.getBooleanPreference(this, PreferenceKey.SOUND_PLAY_PAUSE_FADE_EFFECT.getKey(), true)) {
						playbackService.pauseWithFade();
					}else{
						playbackService.pause();
					}
				} else {
					playbackService.play();
				}
				refreshProgress();//seekbar 업데이트
			}
		} catch (RemoteException ignored) {

		}
	}

	void refreshPlayPauseImage() {
		updatePlayPauseImage(false);
	}

	/**
	 * Cycles the repeat mode 0 → 2 → 1 → 0. Any other value is left unchanged, but the icon is
	 * still refreshed.
	 */
	void cycleRepeatMode() {
		if (playbackService != null) {
			try {
				final int mode = playbackService.getRepeatMode();
				if (mode == 0) {
					playbackService.setRepeatMode(2);
					MusicUtils.showToast(PlaybackActivity.this, toast, R.string.repeat_all_notif);
				} else if (mode == 2) {
					playbackService.setRepeatMode(1);
					MusicUtils.showToast(PlaybackActivity.this, toast, R.string.repeat_current_notif);
				} else if (mode == 1) {
					playbackService.setRepeatMode(0);
					MusicUtils.showToast(PlaybackActivity.this, toast, R.string.repeat_off_notif);
				}
				updateRepeatIcon();
			} catch (RemoteException ignored) {

			}
		}
	}

	/**
	 * Toggles shuffle between 0 and 3 only. It needs a scene because reloadQueue rebuilds sprites,
	 * and while the track list is open the ring reload is skipped.
	 */
	void toggleShuffle() {
		if (playbackService != null && scene != null) {
			try {
				final int mode = playbackService.getShuffleMode();
				if (mode == 0) {
					playbackService.setShuffleMode(3, false);
					if(!trackListOpen) {
						reloadQueue();
					}
					MusicUtils.showToast(PlaybackActivity.this, toast, R.string.shuffle_on_notif);
				} else if (mode == 3) {
					playbackService.setShuffleMode(0, false);
					if(!trackListOpen) {
						reloadQueue();
					}
					MusicUtils.showToast(PlaybackActivity.this, toast, R.string.shuffle_off_notif);
				}
				updateShuffleIcon();
			} catch (RemoteException ignored) {

			}
		}
	}

	void updateRepeatIcon() {
		if (playbackService != null) {
			try {
				int mode = playbackService.getRepeatMode();
				switch (mode) {
				case 1:
					this.repeatButton.setImageResource(R.drawable.ic_av_repeat_one);
					break;
				case 2:
					this.repeatButton.setImageResource(R.drawable.ic_av_repeat);
					break;
				default:
					this.repeatButton.setImageResource(R.drawable.ic_av_repeat_none);
					break;
				}
			} catch (RemoteException ignored) {

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	void updateShuffleIcon() {
		if (playbackService != null) {
			try {
				int mode = playbackService.getShuffleMode();
				switch (mode) {
				case 0:
					this.shuffleButton.setImageResource(R.drawable.ic_av_shuffle_none);
					break;
				case 3:
					this.shuffleButton.setImageResource(R.drawable.ic_av_shuffle);
					break;
				default:
					this.shuffleButton.setImageResource(R.drawable.ic_av_shuffle_none);
					break;
				}
			} catch (RemoteException ignored) {

			}
		}
	}

	/**
	 * Returns the delay in ms before the next refresh, or -1 to stop the loop. It stays 500
	 * without a service or seekbar, while buffering, and while paused. The seekbar runs from 0 to
	 * 1000, matching setMaxProgress in onCreate.
	 */
	final long refreshProgress() {
		long next = 500;
		if (playbackService != null && seekbar != null) {
			try {
				long pos;
				if(seekOverride < 0){
					pos = playbackService.getPosition();
				}else{
					pos = seekOverride;
				}
				// Within the last second of the track the bar is pinned full and -1 is returned,
				// so message 1 stops rescheduling itself until something calls
				// scheduleProgressUpdate again.
				if (trackDuration - pos <= 1000) {
					this.currentTimeText.setText(MusicUtils.makeTimeString(this, pos / 1000));
					this.seekbar.setProgress(1000);
					next = -1;
				} else if (!playbackService.isBuffering()) {
					if (seekOverride < 0) {
						pos = playbackService.getPosition();
					}else{
						pos = seekOverride;
					}
					if(pos >= 0 && trackDuration > 0 && pos <= trackDuration) {
						this.currentTimeText.setText(MusicUtils.makeTimeString(this, pos / 1000));
						// Scales the position to the 0..1000 bar. For example, with a duration of
						// 240000 ms and a position of 60500 ms, 1000*60500/240000 = 252.
						int progress = (int) (1000L*pos/trackDuration);
						this.seekbar.setProgress(progress);
						// While paused, each call flips the time label's visibility and returns
						// 500, so the label blinks every half second.
						if (!playbackService.isPlaying()) {
							// 일시정지 중에는 현재 시간을 깜빡이게 한다.
							int visibility = this.currentTimeText.getVisibility();
							this.currentTimeText.setVisibility(visibility != View.INVISIBLE ? View.INVISIBLE : View.VISIBLE);
							return next;
						}
						this.currentTimeText.setVisibility(View.VISIBLE);
					}else{
						// An out-of-range position or a zero duration shows "--:--" with the bar
						// full.
						this.currentTimeText.setText("--:--");
						this.seekbar.setProgress(1000);
					}
					// 시크바 폭에 맞춰 부드럽게 갱신하되, 다음 초를 넘기지 않고 20ms 이상의 간격을 둔다.
					long remaining = 1000 - (pos % 1000);
					int width = this.seekbar.getWidth();
					int barWidth = width == 0 ? 320 : width;
					// Example: duration 240000 ms and bar width 480 px give 500 ms, about one
					// pixel per tick. With width 0 the fallback of 320 px gives 750, which is
					// capped at the 500 ms left in that second (pos 60500).
					next = trackDuration / barWidth;
					if (next > remaining) {
						next = remaining;
					}else if (next < 20) {
						next = 20;
					}
				}
			} catch (Exception e) {
				Log.e("PlaybackActivity", "invoke error on refreshNow() call <<<<<<<<<<<<<<<<<<<<<<<< " + e.getMessage());
			}
		}
		return next;
	}

	// update info text views
	private void updateTrackInfo() {
		// Reads everything from the service. A missing file path, or any exception, finishes the
		// activity.
		MusicPlaybackInterface service = playbackService;
		try{
			if (service != null) {
				String path = playbackService.getFilePath();
				if (path == null) {
					Log.e("PlaybackActivity", "updateTrackInfo path 정보 없음");
					finish();
				} else {
					long audioId = playbackService.getAudioId();
					queuePosition = playbackService.getQueuePosition();
					// Text and art are updated when the track has a library id or its path is not
					// an http stream.
					if(audioId >= 0 || !path.toLowerCase().startsWith("http://")) {
						String artistName = playbackService.getArtistName();
						String artist = MediaStore.UNKNOWN_STRING.equals(artistName)
								? getString(R.string.unknown_artist_name) : artistName;
						String albumName = playbackService.getAlbumName();
						long albumId = playbackService.getAlbumId();
						// An unknown album gets the localized name and albumId -1, so the art
						// loaders get no real album.
						if (MediaStore.UNKNOWN_STRING.equals(albumName)) {
							albumName = getString(R.string.unknown_album_name);
							albumId = -1;
						}
						String trackName = playbackService.getTrackName();
						this.artistNameText.setText(artist);
						this.albumNameText.setText(albumName);
						this.trackNameText.setText(trackName);
						// Any pending message 6 is dropped first, so only the latest track's art
						// request runs.
						this.uiHandler.removeMessages(6);
						Message msg = this.uiHandler.obtainMessage(6);
						Bundle b = new Bundle();
						b.putInt("currentPosition", this.queuePosition);
						b.putLong("musicId", audioId);
						b.putLong("albumId", albumId);
						msg.setData(b);
						this.uiHandler.sendMessage(msg);
					}
					// The duration is stored for refreshProgress, which divides by it.
					this.trackDuration = playbackService.getDuration();
					this.totalTimeText.setText(MusicUtils.makeTimeString(PlaybackActivity.this, trackDuration / 1000));
				}
			}
		} catch (Exception e) {
			Log.e("PlaybackActivity", "updateTrackInfo 예외 발생~!!" + e.getMessage());
			finish();
		}
	}

	/**
	 * Goes up to the library screen and always returns true. Before Jelly Bean it lets NavUtils
	 * decide whether to rebuild the task; from Jelly Bean on it checks the base activity of the
	 * foreground task.
	 */
	private boolean navigateToLibrary() {
		Intent i = new Intent(PlaybackActivity.this, MainLibraryActivity.class);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			if (NavUtils.shouldUpRecreateTask(PlaybackActivity.this, i)) {
				TaskStackBuilder.from(PlaybackActivity.this)
				.addNextIntentWithParentStack(i)
				.startActivities();
				finish();
			} else {
				NavUtils.navigateUpTo(PlaybackActivity.this, i);
			}
		} else {
			ActivityManager.RunningTaskInfo foregroundTaskInfo = ContextUtil.getActivityManager(PlaybackActivity.this)
					.getRunningTasks(1).get(0);
			if (foregroundTaskInfo == null) {
				TaskStackBuilder.from(PlaybackActivity.this)
				.addNextIntentWithParentStack(i)
				.startActivities();
				finish();
			} else if (foregroundTaskInfo.baseActivity.equals(i.getComponent())) {
				NavUtils.navigateUpTo(PlaybackActivity.this, i);
			} else {
				TaskStackBuilder.from(PlaybackActivity.this)
				.addNextIntentWithParentStack(i)
				.startActivities();
				finish();
			}
		}

		return true;
	}

	/**
	 * 노래정보 검색
	 */
	private void searchForTrack() {
		try {
			Intent i = new Intent();
			i.setClass(this, QuerySearchActivity.class);
			i.setAction(MediaStore.INTENT_ACTION_MEDIA_SEARCH);
			// The query is the artist name, or the track name when the artist is unknown. The
			// album is added only when it is known.
			String title = playbackService.getTrackName();
			String query;
			if (MediaStore.UNKNOWN_STRING.equals(playbackService.getArtistName())) {
				query = playbackService.getTrackName();
			} else {
				query = playbackService.getArtistName();
				i.putExtra(MediaStore.EXTRA_MEDIA_ARTIST, playbackService.getArtistName());
			}
			if (!MediaStore.UNKNOWN_STRING.equals(playbackService.getAlbumName())) {
				i.putExtra(MediaStore.EXTRA_MEDIA_ALBUM, playbackService.getAlbumName());
			}
			i.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, "audio/*");
			getString(R.string.mediasearch, title);
			i.putExtra(SearchManager.QUERY, query);
			startActivity(i);
		} catch (Exception ignored) {

		}
	}

	/**
	 * Starts a LyricsLoader on the current file path; message 3 calls this after the 100 ms delay
	 * set by sendAlbumPositionMessage.
	 */
	private void loadCurrentArtwork() {
		if (playbackService != null) {
			LyricsLoader lyricLoader = new LyricsLoader(PlaybackActivity.this);
			try {
				lyricLoader.execute(new String[]{playbackService.getFilePath()});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 현재 곡위치의 기본정보와 앨범 큐리스트의 이미지와 포지션을 뽑아오자 
	 */
	private void createAlbumQueueSprites() {
		// Runs only while queueSprites is null, so one queue fetch sizes all the per-entry arrays.
		// Arrays hold at least 5 entries even for shorter queues. In shuffle mode 3 the ids are
		// taken in shuffle (play) order, so entries line up with getQueuePosition(); a position is
		// mapped through getShuffleOrder() to its queue index before setQueuePosition.
		int size = 5;
		MusicPlaybackInterface service = playbackService;
		try{
			if (service != null && queueSprites == null) {
				if(playbackService.getShuffleMode() == 3) {
					queueList = playbackService.getAllIds();
				}else{
					queueList = playbackService.getQueue();
				}
				queuePosition = playbackService.getQueuePosition();
				selectedPosition = queuePosition;
				// For example, a 3-track queue still gets 5-slot arrays, while a 12-track queue
				// gets 12.
				if(queueList.length > 5) {
					size = queueList.length;
				}
				queueTextureAtlases = new BitmapTextureAtlas[size];
				queueSprites = new Sprite[size];
				// The offset arrays always have 10 entries, one per ring slot, whatever the queue
				// length.
				spriteOffsetX = new float[queueWindow*2];
				spriteOffsetY = new float[queueWindow*2];
				spritePositions = new int[size];
				initSubAlbumSpritePosition();
			}
		} catch (Exception e) {
			Log.e("PlaybackActivity", "createAlbumQueueAndSprite 예외 발생~!!" + e.getMessage());
		}
	}

	/**
	 * 큐 목록과 현재 위치를 새로 읽어온다.
	 */
	private void reloadQueue() {
		if (playbackService != null && scene != null) {
			try {
				queueList = null;
				if(playbackService.getShuffleMode() == 3) {
					queueList = playbackService.getAllIds();
				}else{
					queueList = playbackService.getQueue();
				}
				queuePosition = playbackService.getQueuePosition();
				selectedPosition = queuePosition;
				// Reloads background and album art for the current track, then the ring sprites
				// when album mode is on.
				loadAlbumAndQueue(playbackService.getAudioId(), playbackService.getAlbumId());
				if (albumMode) {
					loadAlbumSprites();
				}
			} catch (RemoteException ex) {
				Log.e("PlaybackActivity", "mService.getQueue() or mService.getQueuePosition() 예외 발생~!!", ex);
			}
		}
	}

	/****************************************************
	 * 스프라이트 처리관련 함수 단....
	 */
	private void initSubAlbumSpritePosition() { // 원기둥 타입의 포지션
		Log.i("PlaybackActivity", "initSubAlbumSpritePosition() 호출" + (albumAreaSize <= 0) + " : " + (this.spriteOffsetX == null) + " : " + (this.spriteOffsetX != null && this.spriteOffsetX.length > 0) );
		// The offset arrays come from createAlbumQueueSprites, which allocates them only while
		// queueSprites is null.
		if(albumSize  <= 0 || this.spriteOffsetX == null || this.spriteOffsetX.length <= 0){
			createAlbumQueueSprites();
		}
		Log.i("PlaybackActivity", "initSubAlbumSpritePosition <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< " + albumSize);
		// The ring sprites are the same size as the album sprite. queueRadius, hitRadius and
		// triggerDistance all follow from screenWidth, so this must run after
		// onCreateEngineOptions has measured the screen.
		this.spriteSize = albumSize;
		this.halfSpriteSize = spriteSize/2;
		this.queueRadius = screenWidth/2.25f;
		this.hitRadius = queueRadius + halfSpriteSize;
		this.triggerDistance = (float) (2 * Math.PI) * this.queueRadius / circleDegrees * 3;
		for (int i = 0; i < spritePoints.length; i++) {
			double radian = UiUtil.degreesToRadians(i + 1); //degrees to radians 변환
			// Centre at (screenWidth, halfHeight), so only the left half of the circle is on
			// screen. Angle 181° at index 180 is the leftmost, fully visible point.
			float x = (float) (this.queueRadius * Math.cos(radian)) + screenWidth;
			float y = (float) (Math.sin(radian) * queueRadius ) + halfHeight;
			spritePoints[i] = new PointF(x, y);
		}
		// Slots land at spritePoints indices 0, 36, …, 324 (angles 1°, 37°, …, 325°). The selected
		// slot 5 is index 180, the leftmost point.
		spriteSlots = new int[queueWindow*2];
		for (int i = 0; i < queueWindow*2; i++) {
			if(i < spriteOffsetX.length) {
				int index = i*36;
				spriteOffsetX[i] = spritePoints[index].x - halfSpriteSize;
				spriteOffsetY[i] = spritePoints[index].y - halfSpriteSize;
				spriteSlots[i] = index;
			}
		}
	}

	/**
	 * Detaches and disposes the selected album sprite and frees its texture. Holding the engine
	 * lock keeps the AndEngine update thread from using the scene while entities are removed.
	 */
	final void releaseSelectedSprite() {
		// destroy previous textureatlas and sprite
		final EngineLock engineLock = engine.getEngineLock();
		engineLock.lock();
		if (selectedTextureAtlas != null) {
			selectedTextureAtlas.unload();
			selectedTextureAtlas.clearTextureAtlasSources();
			selectedTextureAtlas = null;
		}
		if (selectedSprite != null) {
			scene.unregisterTouchArea(selectedSprite);
			selectedSprite.clearEntityModifiers();
			scene.detachChild(selectedSprite);
			selectedSprite.detachSelf();
			if (!selectedSprite.isDisposed()){
				selectedSprite.dispose();
			}
			selectedSprite = null;
		}
		engineLock.unlock();
	}

	/**
	 * Same teardown under the engine lock for the main album sprite, which has no touch area to
	 * unregister.
	 */
	final void releaseAlbumSprite() {
		final EngineLock engineLock = engine.getEngineLock();
		engineLock.lock();
		if (albumTextureAtlas != null) {
			albumTextureAtlas.unload();
			albumTextureAtlas.clearTextureAtlasSources();
			albumTextureAtlas = null;
		}
		if (albumSprite != null) {
			albumSprite.detachSelf();
			scene.detachChild(albumSprite);
			if (!albumSprite.isDisposed()){
				albumSprite.dispose();
			}
			albumSprite = null;
		}
		engineLock.unlock();
	}

	/**
	 * Frees every queue texture and sprite under the engine lock; the arrays keep their length,
	 * and each slot becomes null.
	 */
	private void releaseQueueSprites() {
		final EngineLock engineLock = engine.getEngineLock();
		engineLock.lock();
		if (queueSprites != null) {
			int count = queueSprites.length;
			for (int i = 0; i < count; i++) {
				if (queueTextureAtlases[i] != null) {
					queueTextureAtlases[i].unload();
					queueTextureAtlases[i].clearTextureAtlasSources();
					queueTextureAtlases[i] = null;
				}
				if (queueSprites[i] != null) {
					scene.unregisterTouchArea(queueSprites[i]);
					scene.detachChild(queueSprites[i]);
					queueSprites[i].detachSelf();
					if (!queueSprites[i].isDisposed()){
						queueSprites[i].dispose();
					}
					queueSprites[i] = null;
				}
			}
		}
		engineLock.unlock();
	}

	/**
	 * 앨범리스트 스프라이트 이미지 로드
	 */
	final void loadAlbumSprites() {
		// Old ring sprites are released first; a queuePosition outside queueList loads nothing.
		releaseQueueSprites();
		if(queuePosition > queueList.length - 1 || queuePosition < 0) {
			return;
		}
		// Window of 10 entries, from queuePosition-5 up to queuePosition+4. For example,
		// queuePosition 2 gives j = -3..6, and because i counts skipped entries too, entry 0 gets
		// slot 3.
		int start = queuePosition - 5;
		int end = queuePosition + 5;
		boolean last = false;
		int i = 0;
		for (int j = start; j < end; j++) {
			if( j >= 0 && j <= queueList.length - 1) {
				// last is raised on the final loaded entry, either the window end or the queue
				// end.
				if(j == end - 1 || j == queueList.length - 1) {
					last = true;
				}
				new AlbumArtSpriteLoader(this, this, j, end, i, last).execute();
			}
			i++;
		}
	}

	final void slideOutSelectedSprite() {
		if (playbackService == null || scene == null || selectedSprite == null) {
			return;
		}
		// Positions are recomputed first, and the slide starts from the sprite's current spot.
		initSubAlbumSpritePosition();
		PlaybackActivity.lastSpriteX = selectedSprite.getX();
		PlaybackActivity.lastSpriteY = selectedSprite.getY();
		float duration;
		duration = .8f;
		selectedSprite.clearEntityModifiers();
		if (selectedSprite.getEntityModifierCount() > 0){
			selectedSprite.clearEntityModifiers();
		}
		MoveModifier move;
		// Outside album mode the sprite slides left until half of it is off screen. In album mode
		// it moves to halfWidth - albumSize while the ring sprites are released.
		if (!albumMode) {
			move = new MoveModifier(duration,
					PlaybackActivity.lastSpriteX, - selectedSprite.getWidth()/2,
					PlaybackActivity.lastSpriteY, PlaybackActivity.lastSpriteY,
					new AnimationModifierListener(PlaybackActivity.this),
					EaseStrongInOut.getInstance());
		} else {
			move = new MoveModifier(duration, PlaybackActivity.lastSpriteX,
					halfWidth - this.albumSize,
					PlaybackActivity.lastSpriteY,
					PlaybackActivity.lastSpriteY,
					new FadeModifierListener(PlaybackActivity.this), EaseStrongInOut.getInstance());
		}

		if (!albumMode){
			selectedSprite.registerEntityModifier(move);
		}else {
			releaseQueueSprites();
			selectedSprite.registerEntityModifier(move);
		}
	}

	/**
	 * Static, so the popup built by the first onCreateContextMenu is shared until onDestroy
	 * dismisses it.
	 */
	public static ContextMenuDialog getPopupMenu() {
		return contextMenuPopup;
	}

	/**
	 * 앨범 위치 업데이트 스케줄 함수
	 * @param position
	 * @param musicid
	 * @param albumid
	 */
	private void handleAlbumPosition(int position, long musicid, long albumid){
		if (playbackService != null && scene != null) {
			// albumAreaSize stays 0 until onWindowFocusChanged measures the layout, so earlier
			// calls are ignored.
			if(albumAreaSize <= 0) {
				return;
			}
			// Only a changed position reloads art. While the track list is open only the album art
			// is loaded, not the background.
			if(position != lastAlbumPosition) {
				Log.i("PlaybackActivity", "업데이트 되는 앨범뷰 포지션의 포지션 < " + position);
				lastAlbumPosition = position;
				if(!trackListOpen) {
					loadAlbumAndQueue(musicid, albumid);
				}else{
					new AlbumArtBackgroundLoader(PlaybackActivity.this, this).execute(new Long[]{musicid, albumid});
				}
				sendAlbumPositionMessage(position);
			}
		}
	}

	/**
	 * 지연된 시간후에 재생 진행시간을 업데이트
	 * @param delay
	 */
	void scheduleProgressUpdate(long delay) {
		// Does nothing after onStop. Removing message 1 before queuing keeps at most one progress
		// refresh pending.
		if (!paused) {
			Message msg = this.uiHandler.obtainMessage(1);
			this.uiHandler.removeMessages(1);
			this.uiHandler.sendMessageDelayed(msg, delay);	
		}
	}

	private void loadAlbumAndQueue(long musicid, long albumid) {
		// On the first load the slide start point is seeded from the layout size.
		if(lastSpriteX == 0) {
			lastSpriteX = halfWidth - albumSize;
			lastSpriteY = halfHeight - albumSize;
		}
		new BackgroundArtLoader(PlaybackActivity.this, this).execute(new Long[]{musicid, albumid});
		new AlbumArtBackgroundLoader(PlaybackActivity.this, this).execute(new Long[]{musicid, albumid});
	}

	/**
	 * 버튼들 페이딩 처리
	 * @param button
	 * @param fade
	 */
	void animateButton(Button button, boolean fade) {
		AlphaAnimation fadeOut = new AlphaAnimation(1F, 0);
		AlphaAnimation fadeIn = new AlphaAnimation(0, 1F);
		fadeOut.setAnimationListener(new FadeOutAnimationListener(PlaybackActivity.this, button));
		fadeIn.setAnimationListener(new FadeInAnimationListener(PlaybackActivity.this));
		if (fade) {
			runOnUiThread(new FadeOutAnimationRunnable(PlaybackActivity.this, fadeOut));
		} else {
			reloadQueue();
			runOnUiThread(new ExpandRunnable(PlaybackActivity.this, button, fadeIn));
		}
	}

	void scrollAlbumQueue(boolean up, float distance, boolean hover) {
		int increment;
		// hover passes the distance on as whole degrees. A drag is measured in units of
		// triggerDistance/5; for example, triggerDistance 16.76 gives 3.35 px per degree, so a 10
		// px drag moves round(2.98) = 3 degrees.
		if (distance <= 0) {
			return;
		} else if(hover){
			increment = Math.round(distance);
		}else{
			float result = distance / (triggerDistance/5);
			increment = Math.round(result);
		}

		// Nothing moves for a step over maxDelta, when scrolling before the first entry, or when
		// scrolling past the last.
		if (increment > maxDelta) {
			return;
		} else if (selectedPosition == 0 && ! up) {
			return;
		} else if (selectedPosition == queueList.length - 1 && up) {
			return;
		}
		Sprite selected = queueSprites[selectedPosition];
		if(selected == null) {
			return;
		}
		// base is how far the selected sprite already sits from slot 5's angle of 180. Each window
		// entry k is then placed at k*36 + base, shifted by the step.
		int from = selectedPosition - queueWindow;
		int to = selectedPosition + queueWindow;
		int base = spritePositions[selectedPosition] - spriteSlots[queueWindow];
		int counter = 0;
		for (int x = from; x < to; x++) {
			if(x >= 0 && x <= queueList.length-1) {
				Sprite sprite = queueSprites[x];    
				if(sprite == null) {
					counter++;
					continue;
				}
				int newPosition = 0;
				int index = counter * 36 + base;
				if (up) {// 이전
					newPosition = index - increment;
				} else {
					newPosition = index + increment;
				}
				// The position is kept inside 0..359. A value below 0, or at 360 and above,
				// becomes 0.
				if (newPosition < 0) {
					newPosition = 0;
				} else if (newPosition >= circleDegrees) {
					newPosition = 0;
				}
				PointF point = spritePoints[newPosition];
				spritePositions[x] = newPosition;
				sprite.setPosition(point.x - halfSpriteSize, point.y - halfSpriteSize);
			}
			counter++;
		}
		// When the selected sprite has moved more than half a sprite below or above mid height,
		// the window shifts by one entry.
		if (halfHeight + this.halfSpriteSize < selected.getY()) {
			shiftSubAlbumWindow(true);
		} else if (halfHeight - this.halfSpriteSize > selected.getY() + this.spriteSize) {
			shiftSubAlbumWindow(false);
		}
		from = selectedPosition - queueWindow;
		to = selectedPosition + queueWindow;
		counter = 0;
		// Tags are renumbered 0..9 by window slot after the shift, because
		// animateSubAlbumSelection compares tags to measure distances.
		for (int i = from; i < to; i++) {
			if(i >= 0 && i <= queueList.length-1) {
				if (queueSprites[i] == null) {
					counter++;
					continue;
				}
				queueSprites[i].setTag(counter);
			}
			counter++;
		}
	}

	/**
	 * 드래그 상태에서 fling 이 발생된 경우
	 * @param velocity
	 */
	private void startFlingAnimation(float velocity) {
		// The velocity is in pixels per ms (computeCurrentVelocity(1)). For example, 1.4 rounds to
		// 1, times queueWindow gives a range of 5. Positive velocity counts as up.
		float newVelocity = Math.abs(velocity);
		boolean up = (velocity > 0);
		int range = Math.round(newVelocity) * queueWindow;
		flingStep = 1;
		flingRemaining = range;
		scene.registerUpdateHandler(new TimerHandler(0.001f,
				new ProgressTimerCallback(PlaybackActivity.this, range, up)));
	}

	void setLyricVisibility(View view, boolean show) {
		if (view != null) {
			if (show) {
				// The lyric layer is shown only when the preference enables it and the layer is
				// hidden. Showing it hides the lyric button, and hiding it brings the button back.
				if (lyricVisible && view.getVisibility() == View.GONE) {
					lyricButton.setVisibility(View.GONE);
					view.startAnimation(slideUpAnimation);
					view.setVisibility(View.VISIBLE);
				}
			} else if (view.getVisibility() == View.VISIBLE) {
				view.startAnimation(slideDownAnimation);
				view.setVisibility(View.GONE);
				lyricButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 스프라이트 움직일때 선택 딜레이 지연 처리 
	 * @param position
	 */
	private void sendAlbumPositionMessage(int position) {
		// Replaces any pending message 3 and delays it 100 ms, so fast position changes start only
		// one loader.
		uiHandler.removeMessages(3);
		Message msg = uiHandler.obtainMessage(3);
		msg.arg1 = position;
		uiHandler.sendMessageDelayed(msg, 100);
	}

	void animateSubAlbumSelection(Sprite sprite) {
		sprite.clearEntityModifiers();
		// distance is counted in ring slots, from the selected sprite's tag to the touched one. 0
		// means the centre sprite was touched.
		int distance = queueSprites[selectedPosition].getTag() - sprite.getTag();
		int steps = Math.abs(distance);
		if (steps == 0) {
			long audioId = -1;
			int shuffleMode = 0;
			int[] shuffleIndexes = null;
			long centerId;
			try {
				audioId = playbackService.getAudioId();
				shuffleMode = playbackService.getShuffleMode();
				shuffleIndexes = playbackService.getShuffleOrder();
				if (shuffleMode == 3) {
					centerId = queueList[selectedPosition];
				} else {
					centerId = -1;
				}
			} catch (Exception e) {
				Log.e("PlaybackActivity", "subAlbumSelectedAnimation 중앙 포지션에 위치한 곡 정보 얻기 error <" + e.getMessage());
				centerId = -1;
			}
			// Playback jumps when the selected sprite's tag differs from selectedPosition, or in
			// shuffle mode 3 when the centre id is not the playing id.
			if (selectedSprite != null && selectedSprite.getTag() != selectedPosition || shuffleMode == 3 && audioId != centerId) {
				try {
					uiHandler.removeMessages(1);
					if (playbackService != null) {
						queuePosition = selectedPosition;
						// In shuffle mode queueList is in play order, so the selected index is
						// mapped through getShuffleOrder before setQueuePosition.
						int position = shuffleMode == 3 ? shuffleIndexes[queuePosition] : queuePosition;
						playbackService.setQueuePosition(position, 0, true);
					}
				} catch (Exception e) {
					Log.e("PlaybackActivity", "subAlbumSelectedAnimation 뮤직 플레이 ㄱㄱ error <" + e.getMessage());
				}
			}
		} else {
			// Moves the window once per step toward the touched sprite, then moves each loaded
			// sprite to its new slot. Moves for later steps last longer (0.2 s, 0.4 s, …), so the
			// steps play out in turn.
			for (int step = 0; step < steps; step++) {
				int target = selectedPosition - distance;
				shiftSubAlbumWindow(distance <= 0);
				int from = selectedPosition - queueWindow;
				int to = selectedPosition + queueWindow;
				int slot = 0;
				while (from < to) {
					// An entry whose art has not loaded has no sprite to move.
					if (from >= 0 && from <= queueList.length - 1 && queueSprites[from] != null) {
						queueSprites[from].setTag(slot);
						Sprite current = queueSprites[from];
						int tag = current.getTag();
						int degree = spriteSlots[tag];
						if (degree >= 0 && degree < circleDegrees) {
							PointF point = spritePoints[degree];
							spritePositions[from] = degree;
							current.clearEntityModifiers();
							current.registerEntityModifier(new MoveModifier((step + 1) * 0.2f, current.getX(), point.x - halfSpriteSize,
									current.getY(), point.y - halfSpriteSize,
									new AlbumSelectionModifierListener(this, step, steps, from, target), EaseLinear.getInstance()));
						}
					}
					from++;
					slot++;
				}
			}
		}
	}

	private void updatePlayPauseImage(boolean force) {
		try {
			if (playbackService != null) {
				if (playbackService.isPlaying()) {
					playPauseButton.setImageResource(R.drawable.ic_av_pause);
				} else {
					playPauseButton.setImageResource(R.drawable.ic_av_play);
				}
			}
		} catch (RemoteException ignored) {

		}
	}

	/**
	 * 뷰위치를 시작위치로 이동하다가 마지막위치에서 드래그(손가락이 움직인 진행)
	 * 진행중에 스프라이트가 부족할 경우 추가로 스프라이트를 로드한다.
	 * @param forward
	 */
	private void shiftSubAlbumWindow(boolean forward) {
		int tagPosition = 0;
		int slotPosition = 0;
		// Forward brings in the entry at selectedPosition+5 at slot 9; backward brings in
		// selectedPosition-6 at slot 0.
		if (forward) {
			tagPosition = selectedPosition + queueWindow - 1 + 1;
			slotPosition = queueWindow * 2 - 1;
		} else {
			tagPosition = selectedPosition - queueWindow - 1;
			slotPosition = 0;
		}
		// Past either end of the queue only selectedPosition moves by one, clamped to the queue.
		// For example, with length 8 and selectedPosition 5, forward gives tagPosition 10, so
		// selectedPosition becomes 10-4 = 6.
		if(tagPosition > queueList.length-1 || tagPosition < 0) {
			if(forward) {
				selectedPosition = tagPosition - (queueWindow - 1);
			}else{
				selectedPosition = tagPosition + queueWindow;
			}
			if(selectedPosition < 0) {
				selectedPosition = 0;
			}else if(selectedPosition > queueList.length-1) {
				selectedPosition = queueList.length-1;
			}
			return;
		}
		// The incoming entry takes the edge slot's angle. A loaded sprite is retagged, and a
		// missing one gets the shared placeholder sprite while a SubAlbumLoader fetches its art.
		spritePositions[tagPosition] = spriteSlots[slotPosition];
		if (queueSprites[tagPosition] != null && queueSprites[tagPosition].getWidth() > 0) {
			queueSprites[tagPosition].setTag(slotPosition);
		} else { // 스프라이트가 로드되지 않았거나 삭제 되었을 경우 처리
			queueSprites[tagPosition] = placeholderSprite;
			queueSprites[tagPosition].setTag(slotPosition);
			new SubAlbumLoader(PlaybackActivity.this, this, tagPosition,
					slotPosition, forward).execute();
		}
		selectedPosition = (forward ? 1 : -1) + selectedPosition;
		if(selectedPosition < 0) {
			selectedPosition = 0;
		}else if(selectedPosition > queueList.length-1) {
			selectedPosition = queueList.length-1;
		}
	}

	@Override
	public Fragment createFragment(Bundle intent, String tag) {
		// Create the list fragment and add it as our sole content.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new LibraryTrackFragment();
		fragment.setArguments(intent);
		// Fragment tags are prefixed with "PlaybackActivity", and hideFragment and onBackPressed
		// look them up the same way.
		ft.replace(R.id.commontrack_layer, fragment, "PlaybackActivity" + tag);
		ft.commit();
		// The track list layer starts hidden and is shown once a fragment is placed in it.
		findViewById(R.id.commontrack_layer).setVisibility(View.VISIBLE);
		return fragment;
	}

	@Override
	public void attachHandler(Handler handler) {
		// Brackets the media rescan with messages 17 and 18 on the caller's handler.
		handler.sendEmptyMessage(17);
		MediaScanService.rescanMediaLibrary(this);
		handler.sendEmptyMessage(18);
	}

	/***************************************
	 * message handling
	 ***************************************/
	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			long next = refreshProgress();
			// -1 from refreshProgress ends the loop until something calls scheduleProgressUpdate
			// again.
			if (next == -1) {
				uiHandler.removeMessages(1);
			} else {
				scheduleProgressUpdate(next);
			}
		}
		break;
		case 2:
			new AlertDialog.Builder(PlaybackActivity.this)
			.setTitle(R.string.service_start_error_title)
			.setMessage(R.string.service_start_error_msg)
			.setPositiveButton(R.string.service_start_error_button, new FinishDialogListener(PlaybackActivity.this))
			.setCancelable(false)
			.show();
			break;
		case 3:
			loadCurrentArtwork();
			break;
		case 4: {
			Bundle rating = msg.getData();
			// Saving runs on a new thread with the bundle carried by the message.
			new Thread(new RatingSaveTask(PlaybackActivity.this, rating)).start();
		}
		break;
		case 5:
			updateTrackInfo();
			break;
		case 6: {
			Bundle b = msg.getData();
			handleAlbumPosition(b.getInt("currentPosition"), b.getLong("musicId"), b.getLong("albumId"));
		}
		break;
		default:
			break;
		}
	}

	@Override
	public void onPlaylistCreated(MenuItem item) {

	}

	@Override
	public void setViewVisible(View view, boolean visible) {

	}

	@Override
	public void onFragmentShown(String title) {

	}

	@Override
	public void setShowing(boolean show) {

	}

	@Override
	protected void loadResources() {

	}

	@Override
	public void showFragment(Bundle intent, String tag) {
		createFragment(intent, tag);
	}

	/**
	 * Removes the fragment found under the same prefixed tag createFragment uses.
	 * executePendingTransactions applies the removal before this method returns.
	 */
	void hideFragment(Bundle intent, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag("PlaybackActivity" + tag);
		findViewById(R.id.commontrack_layer);
		if (fragment != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
	}

	@Override
	protected Scene createScene() {
		// The update thread draws the scene from here on; createAlbumQueueSprites fills the queue
		// arrays if the service is already connected.
		engineLock = new ReentrantLock();
		this.engine.registerUpdateHandler(new FPSLogger());
		scene = new Scene();
		createAlbumQueueSprites();
		scrollDetector = new SurfaceScrollDetector(PlaybackActivity.this);
		// The scroll threshold is whatever triggerDistance holds now; it is 0 until
		// initSubAlbumSpritePosition has run.
		scrollDetector.setTriggerScrollMinimumDistance(this.triggerDistance);
		scene.setOnSceneTouchListener(this);
		return scene;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.playback_main;
	}

	@Override
	protected int getSurfaceViewId() {
		return R.id.playbackActivity_rendersurfaceview;
	}

	@Override
	public void onBackPressed() {
		// The tag is "PlaybackActivity" plus the tag passed to createFragment. Back closes, in
		// order: the open track list, then the lyric layer, then album mode, and only then leaves
		// for the library.
		if (getSupportFragmentManager().findFragmentByTag("PlaybackActivityPlaybackActivity") != null) {
			boolean open = !((Boolean) openCloseButton.getTag()).booleanValue();
			openCloseButton.setTag(Boolean.valueOf(open));
			trackListOpen = false;
			animateButton(openCloseButton, false);
		} else if (lyricVisible) {
			setLyricVisibility(lyricLayer, false);
			lyricVisible = false;
		} else if (albumMode) {
			slideOutSelectedSprite();
		} else if (navigateToLibrary()) {
			super.onBackPressed();
		}
	}

	// control button click handler
	@Override
	public void onClick(View v) {
		if (playbackService == null || clickLocked) { return; }
		// Locks clicks before dispatching; repeat, shuffle and lyric actions are posted to
		// uiHandler rather than run inline.
		clickLocked = true;
		uiHandler.postDelayed(new ResetFlagTask(PlaybackActivity.this), 1000);
		if (v.equals(this.repeatButton)) {
			uiHandler.post(new CycleRepeatTask(PlaybackActivity.this));
		} else if (v.equals(this.shuffleButton)) {
			uiHandler.post(new ToggleShuffleTask(PlaybackActivity.this));
		} else if (v.equals(this.lyricButton)) {
			uiHandler.post(new ShowLyricsTask(PlaybackActivity.this));
		} else if (v.equals(this.backButton)) {
			Intent intent = new Intent(Intent.ACTION_PICK, null, getApplicationContext(), MainLibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else if (v.equals(this.libraryButton)) {

		} else if (v.equals(this.equalizerButton)) {
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
				Intent intent = new Intent(PlaybackActivity.this, PlayerEqualizerActivity.class);
				intent.setAction(Intent.ACTION_PICK);
				startActivity(intent);
			}
		} else if (v.equals(this.soundToggleButton)) {
			// The tag and soundMuted flip together, and the stream mute follows. onPause unmutes
			// again if the screen leaves while muted.
			v.setTag(Boolean.valueOf(!soundMuted));
			soundMuted = ((Boolean) v.getTag()).booleanValue();
			ContextUtil.setMusicMute(PlaybackActivity.this, soundMuted);
			uiHandler.post(new MuteButtonUpdater(PlaybackActivity.this, v));
		} else if (v.equals(this.shareButton)) {
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("audio/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + playbackService.getFilePath()));
				// 공유시 텍스트들
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.music_share_subject));
				shareIntent.putExtra(Intent.EXTRA_TITLE, playbackService.getArtistName() + "/" + playbackService.getAlbumName());
				shareIntent.putExtra(Intent.EXTRA_TEXT, playbackService.getTrackName());
				startActivity(Intent.createChooser(shareIntent, getString(R.string.menu_share)));
			} catch (RemoteException ex) {
				Log.e("PlaybackActivity", "share button click action error : " + ex.getMessage());
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(ThemeConstants.themePlayback);

		// Restores the queue ids and filter saved by onSaveInstanceState.
		if (savedInstanceState != null) {
			MusicUtils.logBundle("PlaybackActivity", "onCreate() ", savedInstanceState);
			queueList = savedInstanceState.getLongArray("queueList");
			filterText = savedInstanceState.getString("filter");
		}

		lyricVisible = MusicUtils.getBooleanPreference(this, PreferenceKey.UI_LYRICVIEW_VISIBLE.getKey(), false);

		pendingReload = false;

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		TypedValue actionBarTypedValue = new TypedValue();
		// The platform attribute is tried first; the app's own attribute is used only when that
		// yields 0.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, actionBarTypedValue, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(actionBarTypedValue.data, getResources().getDisplayMetrics());
		}
		if (actionBarHeight == 0) {
			if (getTheme().resolveAttribute(R.attr.actionBarSize, actionBarTypedValue, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(actionBarTypedValue.data, getResources().getDisplayMetrics());
			}
		}

		View view = LayoutInflater.from(this).inflate(R.layout.actionbar_customview, null);			                
		openCloseButton = (Button) view.findViewById(R.id.commontrackOpenCloseBtn);
		openCloseButton.setText(getString(R.string.now_playing));
		// The open/close button's tag holds a Boolean that onBackPressed flips.
		openCloseButton.setTag(Boolean.valueOf(true));
		openCloseButton.setOnClickListener(new ToggleClickListener(PlaybackActivity.this));

		getSupportActionBar().setCustomView(view, new com.actionbarsherlock.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		getSupportActionBar().show();

		FrameLayout rotateLayer = (FrameLayout) findViewById(R.id.pager_rotate_layer);

		this.seekbar = new RoundSeekBar(this);
		this.volumebar = new RoundSeekBar(this);
		// Progress runs on a 10..350 degree arc with 1000 steps, the same scale refreshProgress
		// writes. The volume arc spans 45..135 degrees up to the stream's max volume.
		this.seekbar.setAngleRange(10, 350);
		this.seekbar.setMaxProgress(1000);
		this.volumebar.setAngleRange(45, 135);
		this.volumebar.setBarWidth(UiUtil.dpToPx(this, 16));
		this.volumebar.setMaxProgress(ContextUtil.getMaxMusicVolume(this));
		this.volumebar.setProgress(ContextUtil.getMusicVolume(this));
		this.seekbar.setOnSeekBarChangeListener(new SeekChangeListener(PlaybackActivity.this));
		this.volumebar.setOnSeekBarChangeListener(new VolumeChangeListener(PlaybackActivity.this));
		rotateLayer.addView(this.seekbar);
		rotateLayer.addView(this.volumebar);

		this.trackInfoView = findViewById(R.id.track_info);
		this.rotateLayout = (OrientRotateLayout) findViewById(R.id.rotateLayout);

		this.slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_bottom_to_top_fade);
		this.slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_from_top_to_bottom_fade);

		this.playPauseButton = (OrientRotateImageView) findViewById(R.id.togglePlaybackBtn);
		this.prevButton = (OrientRotateImageView) findViewById(R.id.prePlayBtn);
		this.nextButton = (OrientRotateImageView) findViewById(R.id.nextPlayBtn);
		this.repeatButton = (OrientRotateImageView) findViewById(R.id.repeatBtn);
		this.shuffleButton = (OrientRotateImageView) findViewById(R.id.shuffleBtn);
		this.equalizerButton = (ImageButton) findViewById(R.id.equalizer_btn);

		this.equalizerButton.setTag(Boolean.valueOf(MusicUtils.getBooleanPreference(this, "pref_equalizer_enable", false)));
		if(((Boolean) this.equalizerButton.getTag()).booleanValue()){
			this.equalizerButton.setImageResource(R.drawable.ic_playback_switch_equalizer);
		}else{
			this.equalizerButton.setImageResource(R.drawable.ic_playback_switch_equalizer_off);
		}

		this.lyricButton = (ImageButton) findViewById(R.id.lyric_btn);
		this.soundToggleButton = (ImageButton) findViewById(R.id.sound_toggle_btn);
		this.soundToggleButton.setTag(Boolean.valueOf(soundMuted));
		if(soundMuted){
			this.soundToggleButton.setImageResource(R.drawable.ic_device_access_volume_muted);
		}else{
			this.soundToggleButton.setImageResource(R.drawable.ic_device_access_volume_on);
		}
		this.shareButton = (ImageButton) findViewById(R.id.share_btn);

		this.equalizerButton.setOnClickListener(this);
		this.lyricButton.setOnClickListener(this);
		this.soundToggleButton.setOnClickListener(this);
		this.shareButton.setOnClickListener(this);

		this.playPauseButton.requestFocus();
		// The three media buttons go through clickListener; the rest use this activity's onClick
		// and its one-second lock.
		this.playPauseButton.setOnClickListener(this.clickListener);
		this.prevButton.setOnClickListener(this.clickListener);
		this.nextButton.setOnClickListener(this.clickListener);
		this.repeatButton.setOnClickListener(this);
		this.shuffleButton.setOnClickListener(this);

		this.currentTimeText = (TextView) findViewById(R.id.currentTime);
		this.totalTimeText = (TextView) findViewById(R.id.totalTime);
		this.trackNameText = (TextView) findViewById(R.id.playbackTrackName);
		// setSelected(true) lets marquee-ellipsized text scroll.
		this.trackNameText.setSelected(true);
		this.artistNameText = (TextView) findViewById(R.id.playbackArtistName);
		this.artistNameText.setSelected(true);
		this.albumNameText = (TextView) findViewById(R.id.playbackAlbumName);
		this.albumNameText.setSelected(true);
		this.ratingBar = (RatingBar) findViewById(R.id.yellow_ratingbar);
		this.ratingBar.setNumStars(5);
		this.ratingBar.setStepSize(1);
		this.ratingBar.setMax(5);
		this.ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(PlaybackActivity.this));

		registerForContextMenu(this.trackInfoView);
		// Opening the context menu here runs onCreateContextMenu at once, which builds the shared
		// popup dialog.
		openContextMenu(this.trackInfoView);
	}

	/**컨텍스트 메뉴가 만들어 질때 발생되는 이벤트 메소드
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo extra) {
		getMenuInflater().inflate(R.menu.context, menu);
		// The popup is built only once; unregistering then stops the track info view from opening
		// the system context menu.
		if(contextMenuPopup == null) {
			contextMenuPopup = new ContextMenuDialog(this, menu);
			this.unregisterForContextMenu(trackInfoView);
		}
	}

	/**
	 * 최초 엔진이 시작되었을때 
	 */
	@Override
	public EngineOptions onCreateEngineOptions() {
		// The camera covers the whole display in pixels, is locked to portrait and resizes with
		// the surface. The half sizes set here feed every sprite layout.
		DisplayMetrics dm = UiUtil.getDisplayMetrics(this);
		screenWidth = dm.widthPixels;
		screenHeight= dm.heightPixels;
		halfWidth = screenWidth/2;
		halfHeight = screenHeight/2;
		Log.i("PlaybackActivity", "onCreateEngineOptions 에서 계산한 카메라 가로 사이즈 < " + screenWidth);
		this.camera = new Camera(0, 0, screenWidth, screenHeight);
		camera.setResizeOnSurfaceSizeChanged(true);
		final EngineOptions engineOptions = new EngineOptions(false, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), this.camera);
		engineOptions.getRenderOptions().setDithering(true);
		return engineOptions;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu pMenu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, pMenu);
		return super.onCreateOptionsMenu(pMenu);
	}

	@Override
	public void onDestroy() {
		// Clears the image cache and dismisses the static popup so it does not outlive this
		// activity.
		if (imageLoader != null) { imageLoader.clearMemoryCache(); }
		// destroy context menu popup
		if (contextMenuPopup != null) {
			contextMenuPopup.dismiss();
			contextMenuPopup = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyResources() {
		// Resets the static state, so a new instance starts with no queue, album mode off and no
		// sprites, then frees the textures and sprites and clears the scene.
		Log.i("PlaybackActivity", "onDestroyResources() 호출");
		lastSpriteX = 0;
		lastSpriteY = 0;
		albumMode = false;
		queueList = null;
		spriteUpdating = false;
		if (selectedTextureAtlas != null) {
			selectedTextureAtlas.unload();
			selectedTextureAtlas.clearTextureAtlasSources();
			selectedTextureAtlas = null;
		}
		if (albumTextureAtlas != null) {
			albumTextureAtlas.unload();
			albumTextureAtlas.clearTextureAtlasSources();
			albumTextureAtlas = null;
		}
		if (selectedSprite != null) {
			selectedSprite.clearEntityModifiers();
			selectedSprite.clearUpdateHandlers();
			selectedSprite.detachSelf();
			if(!selectedSprite.isDisposed()){
				selectedSprite.dispose();
			}
			selectedSprite = null;
		}
		if (queueTextureAtlases != null) {
			for (BitmapTextureAtlas atlas : queueTextureAtlases) {
				if (atlas != null) {
					atlas.unload();
					atlas.clearTextureAtlasSources();
				}
			}
			queueTextureAtlases = null;
		}
		if (queueSprites != null) {
			for (Sprite sprite : queueSprites) {
				scene.detachChild(sprite);
				if( sprite != null && !sprite.isDisposed()){
					sprite.dispose();
				}
			}
			queueSprites = null;
		}

		scene.detachChildren();
		scene.clearEntityModifiers();
		scene.clearTouchAreas();
		scene.detachSelf();
		scene = null;
		super.onDestroyResources();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		AudioManager audioManager = ContextUtil.getAudioManager(this);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Handles the volume keys itself and keeps the round volume bar in step with the
			// stream volume.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			volumebar.setProgress(ContextUtil.getMusicVolume(this));
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			this.volumebar.setProgress(ContextUtil.getMusicVolume(this));
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		AudioManager audioManager = ContextUtil.getAudioManager(this);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Key release repeats the adjustment with ADJUST_SAME, which only shows the system
			// volume UI.
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean onLongClick(final View v) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The playlist made by CreatePlaylist gets the track that played when it was asked for.
		if (requestCode == 4 && resultCode == RESULT_OK && data.getData() != null) {
			MusicUtils.addToPlaylist(this, new long[]{newPlaylistTrackId}, ContentUris.parseId(data.getData()));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		setIntent(intent);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		try {
			switch (item.getItemId()) {
			case 3:
				// Menu id 3 adds the playing track to the playlist id carried in the item's intent
				// extra, with 0 when it is missing.
				MusicUtils.addToPlaylist(this, new long[]{this.playbackService.getAudioId()}, item.getIntent().getLongExtra("playlist", 0));
				return true;
			case 4:
				Intent i = new Intent();
				i.setClass(this, CreatePlaylist.class);
				// The playing id is kept so onActivityResult for request 4 adds it to the new
				// playlist.
				newPlaylistTrackId = this.playbackService.getAudioId();
				startActivityForResult(i, 4);
				return true;
			case android.R.id.home:
				navigateToLibrary();
				return true;
			case R.id.menu_delete_item:
				MusicUtils.deleteItems(PlaybackActivity.this, rotateLayout.getRootView(), 
						getPopupMenu(), this, null, 1, Long.valueOf(this.playbackService.getAudioId()), this.playbackService.getTrackName());
				return true;
			case R.id.menu_use_as_ringtone:
				MusicUtils.setRingtone(this, this.playbackService.getAudioId());
				return true;
			case R.id.main_icon:
				Toast.makeText(this, "우리의 특별한 아이콘 애니 아이콘 ", Toast.LENGTH_SHORT).show();
				return true;	
			case R.id.menu_equalizer:
				if(Build.VERSION.SDK_INT >= 9) {
					Intent intent = new Intent(PlaybackActivity.this, PlayerEqualizerActivity.class);
					intent.setAction(Intent.ACTION_PICK);
					startActivity(intent);
				}
				return true;
			case R.id.menu_search_playback:
				searchForTrack();
				return true;
			case R.id.menu_meta_tag_edit:
				Intent tagEditIntent = new Intent(PlaybackActivity.this, TagEditActivity.class);
				tagEditIntent.setAction(Intent.ACTION_PICK);
				tagEditIntent.putExtra("currentSongData", this.playbackService.getFilePath());
				startActivity(tagEditIntent);
				return true;	
			case R.id.menu_sleep_timer:
				new SleepTimerDialog(PlaybackActivity.this).show();
				return true;	
			case R.id.menu_wakeup_timer:
				new WakeupTimerDialog(PlaybackActivity.this).show();
				return true;	
			case R.id.menu_settings:
				Intent settingsIntent = new Intent(PlaybackActivity.this, MainPreferenceActivity.class);
				settingsIntent.setAction(Intent.ACTION_PICK);
				startActivity(settingsIntent);
				return true;	
			default:
				break;
			}
		} catch (RemoteException e) {
			return false;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Cancels every pending UI message except 2, so the bind-failure dialog can still appear.
		// The progress loop restarts in onResume.
		this.uiHandler.removeMessages(1);
		this.uiHandler.removeMessages(3);
		this.uiHandler.removeMessages(4);
		this.uiHandler.removeMessages(5);
		this.uiHandler.removeMessages(6);
		if (soundMuted) {
			ContextUtil.setMusicMute(PlaybackActivity.this, !soundMuted);
		}
		// Forces art to reload on the next handleAlbumPosition call.
		lastAlbumPosition = -2;
		super.onPause();
	}

	@Override
	public synchronized void onPauseGame() {
		Log.i("PlaybackActivity", "onPauseGame() 호출!!");
		super.onPauseGame();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu pMenu) {
		final com.actionbarsherlock.view.MenuItem item = pMenu.findItem(R.id.menu_add_playlist);
		item.setVisible(true);
		MusicUtils.makePlaylistMenu(this, item.getSubMenu());
		pMenu.findItem(R.id.menu_search).setVisible(false);
		// Track search is hidden while the track list is open; the equalizer item is shown only
		// above Froyo.
		if (this.trackListOpen) {
			pMenu.findItem(R.id.menu_search_playback).setVisible(false);
		} else {
			pMenu.findItem(R.id.menu_search_playback).setVisible(true);
		}
		pMenu.findItem(R.id.menu_meta_tag_edit).setVisible(true);
		pMenu.findItem(R.id.menu_delete_item).setVisible(true);
		pMenu.findItem(R.id.menu_sleep_timer).setVisible(true);
		pMenu.findItem(R.id.menu_wakeup_timer).setVisible(true);
		pMenu.findItem(R.id.menu_use_as_ringtone).setVisible(true);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			pMenu.findItem(R.id.menu_equalizer).setVisible(true);
		}else{
			pMenu.findItem(R.id.menu_equalizer).setVisible(false);
		}
		return super.onPrepareOptionsMenu(pMenu);
	}

	@Override
	protected void onResume() {
		Log.i("PlaybackActivity", "onResume() 호출!!");
		// Clearing this flag lets onWindowFocusChanged measure the layout again. The equalizer
		// preference is re-read because the settings screen can change it.
		windowFocusHandled = false;
		try {
			boolean equalizerEnabled = MusicUtils.getBooleanPreference(this, "pref_equalizer_enable", false);
			if (playbackService != null) {
				playbackService.setEqualizerEnabled(equalizerEnabled);
			}
			if(this.equalizerButton != null){
				equalizerButton.setTag(Boolean.valueOf(equalizerEnabled));
				if(((Boolean) this.equalizerButton.getTag()).booleanValue()) {
					this.equalizerButton.setImageResource(R.drawable.ic_playback_switch_equalizer);
				}else{
					this.equalizerButton.setImageResource(R.drawable.ic_playback_switch_equalizer_off);
				}
			}
			// Restarts the progress loop almost at once.
			scheduleProgressUpdate(1);
		} catch (RemoteException ex) {
			Log.e("PlaybackActivity", "onResume RemoteException : " + ex.getMessage());
		}
		super.onResume();
	}

	@Override
	public synchronized void onResumeGame() {
		Log.i("PlaybackActivity", "onResumeGame() 호출!!");
		super.onResumeGame();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outcicle) {
		// queueList may be null here, and onCreate restores whatever was saved.
		outcicle.putLongArray("queueList", queueList);
		outcicle.putString("filter", filterText);
		super.onSaveInstanceState(outcicle);
	}

	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event.getMotionEvent());
		if(event.isActionDown()) {
			final long now = event.getMotionEvent().getDownTime();
			// A down that follows the previous down by less than doubleTapMs is consumed and moves
			// the reference time forward.
			if (PlaybackActivity.lastTouchDownTime != 0) { // 짧은 간격의 연속 터치는 무시한다.
				if(now - PlaybackActivity.lastTouchDownTime < doubleTapMs) {
					PlaybackActivity.lastTouchDownTime = now;
					return true;
				}
			}
			PlaybackActivity.lastTouchDownTime = now;
		}

		if (PlaybackActivity.albumMode == true) {
			float x = event.getX();
			float y = event.getY();
			// Distance from the ring centre (screenWidth, halfHeight). A down within hitRadius
			// starts a drag, and up or cancel ends it.
			float distance = (float) Math.sqrt(Math.pow(x - this.screenWidth, 2) + Math.pow(y - this.halfHeight, 2));
			if(distance <= hitRadius && event.isActionDown()) {
				touchInside = true;
			}else if(event.isActionUp() || event.isActionCancel()) {
				touchInside = false;
			}
			// Inside the ring, velocity is updated in pixels per ms and the event goes to the
			// scroll detector.
			if (distance <= hitRadius && touchInside) {
				velocityTracker.computeCurrentVelocity(1);
				scrollDetector.onTouchEvent(event);
				return true;
			} else if (scrollActive.get()) {
				onScrollFinished(this.scrollDetector, event.getPointerID(), 0, 0);
				return false;
			} else if(!scrollActive.get()) {
				this.touchInside = false;
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
			}
		}
		return false;
	}

	@Override
	public void onScroll(ScrollDetector detector, int pointerID, float distX, float distY) {  
		// Positive distY counts as up; only the magnitude is passed as the distance.
		scrollAlbumQueue(distY > 0, Math.abs(distY), false);
	}

	@Override
	public void onScrollFinished(ScrollDetector detector, int pointerID, float distX, float distY) { 
		// The fling uses the tracker's last computed Y velocity.
		scrollActive.compareAndSet(true, false);  
		float velocity = velocityTracker.getYVelocity();
		startFlingAnimation(velocity);
	}

	@Override
	public void onScrollStarted(ScrollDetector detector, int pointerID, float distX, float distY) {
		scrollActive.compareAndSet(false, true);
	}

	@Override
	public boolean onSearchRequested() {
		startActivity(new Intent(getApplicationContext(), QuerySearchActivity.class));
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		this.paused = false;

		// Binding failure shows the error dialog through message 2. The receiver listens for play
		// state, metadata and queue changes.
		this.mediaService = MusicUtils.bindToService(this, this.serviceConnection);
		if (this.mediaService == null) {
			this.uiHandler.sendEmptyMessage(2);
		}

		IntentFilter f = new IntentFilter();
		f.addAction("com.mimevex.wiizmmusicplayer.PLAYSTATE_CHANGED");
		f.addAction("com.mimevex.wiizmmusicplayer.META_CHANGED");
		f.addAction("com.mimevex.wiizmmusicplayer.QUEUE_CHANGED");
		registerReceiver(this.serviceReceiver, new IntentFilter(f));
	}

	@Override
	protected void onStop() {
		// paused stops scheduleProgressUpdate from queuing. The service reference is dropped after
		// unbinding.
		this.paused = true;
		unregisterReceiver(this.serviceReceiver);
		MusicUtils.unbindFromService(this.mediaService);
		this.playbackService = null;
		super.onStop();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once per resume, after layout has sizes. It centres the camera on the round seek
		// bar, sizes the album area, rebuilds the placeholder sprite, places both rings and the
		// time labels, then loads the queue and art.
		if (!PlaybackActivity.windowFocusHandled) {
			PlaybackActivity.windowFocusHandled = true;
			FrameLayout layer = (FrameLayout) findViewById(R.id.pager_rotate_layer);
			int layerLocation[] = new int[2];
			layer.getLocationInWindow(layerLocation);
			int roundSeekbarCenterY = layer.getHeight()>>1;

			if (!MusicUtils.getBooleanPreference(PlaybackActivity.this, PreferenceKey.UI_PLAYER_FULLSCREEN_USE.getKey(), true)) {
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(resourceId);
				}
				Log.i("Size :: ", "StatusBar Height= " + statusBarHeight);
			} else {
				statusBarHeight = 0;
			}
			int fixedStatusBarHeight = 0;
			if (statusBarHeight > 0) {
				// Half the status bar height is added when the screen is not full screen, and the
				// full-screen preference defaults to on.
				fixedStatusBarHeight = statusBarHeight>>1;
			}
			int seekbarCenterWindowY = layerLocation[1] + roundSeekbarCenterY;
			// Camera centre Y = half status bar + (camera height − window Y of the seek bar
			// centre).
			float rotateCenterY = fixedStatusBarHeight + (camera.getHeight()-seekbarCenterWindowY);
			engine.getCamera().setCenter(this.camera.getCenterX(), rotateCenterY);
			// Example at 2 px per dp in a 720 px wide portrait layer: 720 − 2·80 − 2·116 = 328 px
			// of album area, so albumSize = 164.
			int margin = UiUtil.dpToPx(this, 58) << 1;
			if(layer.getWidth() > layer.getHeight()) {
				this.albumAreaSize = (layer.getHeight() - (UiUtil.dpToPx(this, 50)  << 1) - margin);
			}else{
				this.albumAreaSize = (layer.getWidth() - (UiUtil.dpToPx(this, 40)  << 1) - margin);
			}
			this.albumSize = (albumAreaSize/2);
			// Each resume makes the placeholder anew, so the previous one's texture is unloaded.
			if (seekTextureAtlas != null) {
				seekTextureAtlas.unload();
			}
			seekTextureAtlas = new BitmapTextureAtlas(getTextureManager(), (int)this.albumSize, (int)this.albumSize, BitmapTextureFormat.RGBA_4444, TextureOptions.DEFAULT);
			seekTextureAtlas.load();
			CircularUriAtlasSource source = CircularUriAtlasSource.create(this, 
					ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), -1), 0, 0, (int)this.albumSize);
			placeholderRegion = TextureRegionFactory.createFromSource(seekTextureAtlas, source, 0, 0);
			placeholderSprite = new Sprite(0, 0, placeholderRegion, getVertexBufferObjectManager());
			placeholderSprite.setCullingEnabled(true);
			Log.i("PlaybackActivity", "레이아웃 roundSeekbarCenterY <<<<<<<<<<<<<,, " + roundSeekbarCenterY);
			int seekRingMargin = UiUtil.dpToPx(this, 41);
			int volumeRingMargin = UiUtil.dpToPx(this, 17)+seekRingMargin;
			// The value passed for the seek ring is albumSize + 41dp (164 + 82 = 246 in the
			// example), and the volume ring adds another 17dp (280).
			this.seekbar.setCenterPosition((int) this.camera.getCenterX(), roundSeekbarCenterY, (int) this.albumSize+seekRingMargin);
			this.volumebar.setCenterPosition((int) this.camera.getCenterX(), roundSeekbarCenterY, volumeRingMargin+(int) this.albumSize);

			// seekRingTop is the top of the seek ring, and the time labels are centred on it.
			int seekRingTop = roundSeekbarCenterY - (seekRingMargin + (int) this.albumSize);
			LinearLayout timerLayout = (LinearLayout) findViewById(R.id.seekbar_timer_layout);
			// Time labels are laid out over the seek ring's top, one label height above and below.
			timerLayout.layout(timerLayout.getLeft(), seekRingTop-currentTimeText.getHeight(), timerLayout.getRight(), seekRingTop+currentTimeText.getHeight());

			// Queue 를 처리해준다.
			try {
				if (playbackService != null) {
					// Queue arrays and art need albumAreaSize, so they load here once it is known,
					// if the service is already connected.
					createAlbumQueueSprites();
					handleAlbumPosition(playbackService.getQueuePosition(), playbackService.getAudioId(), playbackService.getAlbumId());
				}
			} catch (RemoteException ex) {
				Log.e("PlaybackActivity", "onResume RemoteException : " + ex.getMessage());
			}
		}
	}
}
