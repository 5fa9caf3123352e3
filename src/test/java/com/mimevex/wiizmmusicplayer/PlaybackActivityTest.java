/*
 * Drives the player screen under Robolectric against a real MusicPlayService that plays from a
 * temporary media library of five tagged MP3s. Before each test the library is built, the service
 * is bound and playing, and the activity is open. Tests then click views, touch the seek ring or
 * the engine's sprites, and advance the paused main looper with idle. They assert on the service's
 * track, modes and position, or on the activity's static circle state. AsyncTasks run inline, so
 * art and tag reads finish inside the call that starts them. The exception is the one test that
 * holds them back.
 */
package com.mimevex.wiizmmusicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.custom.view.RoundSeekBar;
import com.mimevex.wiizmmusicplayer.util.AudioTagUtil;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.jaudiotagger.tag.FieldKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
// A phone-sized screen: at the default size the art layer is wider than tall and the art size negative.
@Config(qualifiers = "w411dp-h891dp")
public class PlaybackActivityTest {
	/**
	 * JUnit creates the folder before each test and deletes it afterwards, so every test starts
	 * with a fresh library.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private MusicPlayService service;
	private File first;
	/**
	 * The controller is kept so a test can recreate or destroy the same activity. After a
	 * recreate, activity must be fetched from it again.
	 */
	private ActivityController<PlaybackActivity> controller;
	private PlaybackActivity activity;

	/** A five-track queue plays (the first file carries lyrics), then the player screen opens as the notification opens it. */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		File dir = folder.newFolder("Music");
		// Only the first file carries a LYRICS tag, which showsTheFileLyricsAndSavesARating reads
		// back. Its path is kept in first for the rating check.
		first = MediaStoreFixture.writeMp3(new File(dir, "a.mp3"), 10, null, "TITLE", "First", "ARTIST", "Artist One", "LYRICS", "la la la");
		MediaStoreFixture.writeMp3(new File(dir, "b.mp3"), 10, null, "TITLE", "Second", "ARTIST", "Artist Two");
		for (int i = 3; i <= 5; i++) {
			MediaStoreFixture.writeMp3(new File(dir, i + ".mp3"), 10, null, "TITLE", "Tune " + i, "ARTIST", "Artist " + i);
		}
		// The fixture only sees files that are already written, so installing comes after the last
		// writeMp3.
		MediaStoreFixture.install(dir);
		// This must be set before the service and the activity start any AsyncTask. Otherwise
		// their background work would run on pool threads that idle() does not wait for.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		service = Robolectric.setupService(MusicPlayService.class);
		// Any bindService the activity makes for MusicPlayService gets this service's binder. The
		// screen and the test therefore act on one instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class), service.onBind(null));
		// The queue is every library id, opened at index 0. The tests expect that entry to show
		// "First".
		service.open(MusicUtils.getAllSongIds(app), 0);
		service.play();
		open();
	}

	/** The window gets focus once it shows, as on a device; the player sizes its art then. */
	private void open() {
		// setup() runs create through resume and makes the window visible. The focus change only
		// comes after that, and idle(500) then runs the layout and art work it posts.
		controller = Robolectric.buildActivity(PlaybackActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
		idle(500);
	}

	@After
	public void tearDown() {
		// lets the 1 s click lock (a static) clear; destroying resets the other statics
		idle(1000);
		controller.pause().stop().destroy();
	}

	private void idle(long ms) {
		// idleFor advances the paused looper's clock by ms and runs every message due in that
		// span, including delayed posts such as animations and timed unlocks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private int icon(int id) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so callers can
		// compare it with R.drawable constants.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The event has metaState 0 and equal down and event times. Each call therefore builds a
		// fresh gesture start for ACTION_DOWN.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Touches the middle of a sprite where the window shows it: views over the surface get the touch first. */
	private void touchSprite(Sprite sprite, int... actions) {
		Camera camera = activity.getEngine().getCamera();
		View surface = activity.findViewById(R.id.playbackActivity_rendersurfaceview);
		int[] at = new int[2];
		surface.getLocationInWindow(at);
		// This maps world x to window x. It takes the sprite's centre minus the camera's left edge
		// (centerX - width/2), scales that by surface pixels per camera unit, and adds the
		// surface's window offset. For example, with camera width 400 and centre 200, an 800 px
		// surface at x 0, and a sprite at x 100 with width 50: (125 - 200 + 200) * 800 / 400 =
		// 250.
		float x = at[0] + (sprite.getX() + sprite.getWidth() / 2 - camera.getCenterX() + camera.getWidth() / 2) * surface.getWidth() / camera.getWidth();
		// This is the same mapping on the y axis, against the camera's vertical centre and height.
		float y = at[1] + (sprite.getY() + sprite.getWidth() / 2 - camera.getCenterY() + camera.getHeight() / 2) * surface.getHeight() / camera.getHeight();
		for (int action : actions) {
			touch(activity.getWindow().getDecorView(), action, x, y);
		}
	}

	/** The Next button; the service gets the command it started. */
	private void pressNext() {
		activity.findViewById(R.id.nextPlayBtn).performClick();
		// The click sends the command as a startService intent, and Robolectric only records it.
		// The latest recorded intent is the one from this click, and it is delivered to the
		// service by hand.
		List<Intent> started = shadowOf(app).getAllStartedServices();
		service.onStartCommand(started.get(started.size() - 1), 0, 1);
	}

	/** The shuffle button, until the second track in play order is another than the queue's second. */
	private void shuffleOutOfQueueOrder() {
		do {
			activity.findViewById(R.id.shuffleBtn).performClick();
			idle(1000);
		} while (service.getShuffleMode() != 3 || service.getShuffleOrder()[1] == 1);
	}

	@Test
	public void showsThePlayingTrackAndNextShowsTheSecond() {
		assertEquals("First", text(R.id.playbackTrackName));
		assertEquals("Artist One", text(R.id.playbackArtistName));

		pressNext();
		// This gives the service's track change time to reach the name and artist views.
		idle(100);

		assertEquals("Second", text(R.id.playbackTrackName));
		assertEquals("Artist Two", text(R.id.playbackArtistName));
	}

	@Test
	public void repeatAndShuffleButtonsCycleTheServiceModes() {
		// Three clicks from the starting mode step the repeat mode to 2, 1 and back to 0. Each
		// step is checked against its icon.
		int[] modes = {2, 1, 0};
		int[] icons = {R.drawable.ic_av_repeat, R.drawable.ic_av_repeat_one, R.drawable.ic_av_repeat_none};
		for (int i = 0; i < modes.length; i++) {
			activity.findViewById(R.id.repeatBtn).performClick();
			idle(1000);
			assertEquals(modes[i], service.getRepeatMode());
			assertEquals(icons[i], icon(R.id.repeatBtn));
		}
		activity.findViewById(R.id.shuffleBtn).performClick();
		idle(1000);
		// One shuffle click turns shuffle mode 3 on, and the next turns it back to 0.
		assertEquals(3, service.getShuffleMode());
		assertEquals(R.drawable.ic_av_shuffle, icon(R.id.shuffleBtn));
		activity.findViewById(R.id.shuffleBtn).performClick();
		idle(1000);
		assertEquals(0, service.getShuffleMode());
		assertEquals(R.drawable.ic_av_shuffle_none, icon(R.id.shuffleBtn));
	}

	@Test
	public void touchingTheSeekRingSeeksTheService() {
		touchTheSeekRingsBottom(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		idle(0);

		// The ring's bottom stands for the middle of the track, so the position must land within
		// 10 of half the duration.
		assertEquals(service.getDuration() / 2, service.getPosition(), 10);
	}

	@Test
	public void aSeekRingTouchThatAParentCancelsLeavesTheRingFollowingThePlayer() {
		// A CANCEL in place of UP ends the gesture without a seek. After the service jumps to 0,
		// the ring must again track the player's position instead of staying where the touch left
		// it.
		RoundSeekBar seekbar = touchTheSeekRingsBottom(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);
		service.seekTo(0);
		idle(1000);

		assertTrue(seekbar.getProgress() < 200);
	}

	private RoundSeekBar touchTheSeekRingsBottom(int... actions) {
		FrameLayout layer = (FrameLayout) activity.findViewById(R.id.pager_rotate_layer);
		// The ring is the layer's second child, so a change to the layer's child order breaks this
		// lookup.
		RoundSeekBar seekbar = (RoundSeekBar) layer.getChildAt(1);
		// The ring is centred at the camera's x and the layer's middle; its band is 24 dp wide,
		// 41 dp outside the album. Its bottom (180 degrees of 10..350) is the track's middle.
		int bar = UiUtil.dpToPx(activity, 24);
		// radius = albumSize + 41dp - 24dp - 12dp (bar / 2 uses integer division). At one pixel
		// per dp this is albumSize + 5.
		float radius = activity.albumSize + UiUtil.dpToPx(activity, 41) - bar - bar / 2;
		float x = activity.getEngine().getCamera().getCenterX();
		// Going straight down from the layer's middle by the radius gives the 180 degree point of
		// the ring.
		float y = layer.getHeight() / 2 + radius;
		for (int action : actions) {
			touch(seekbar, action, x, y);
		}
		return seekbar;
	}

	@Test
	public void touchingTheArtAfterARecreateOpensTheCircleQueue() {
		// recreate destroys the activity and builds a new one, while the static circle fields stay
		// behind. The new instance needs its own focus change before it sizes the art.
		controller.recreate().windowFocusChanged(true);
		activity = controller.get();
		idle(500);
		touchSprite(PlaybackActivity.selectedSprite, MotionEvent.ACTION_DOWN);
		// Three seconds cover the circle's opening animation and the art loads for its sprites.
		idle(3000);

		assertTrue(PlaybackActivity.albumMode);
		assertNotNull(PlaybackActivity.queueSprites[1]);
	}

	@Test
	public void inShuffleTheMiddleOfTheCircleShowsThePlayingTrack() {
		// The play order now differs from the queue order. After Next, the playing track's queue
		// index and its play-order index are no longer equal.
		shuffleOutOfQueueOrder();
		pressNext();
		idle(1000);
		touchSprite(PlaybackActivity.selectedSprite, MotionEvent.ACTION_DOWN);
		idle(3000);

		// the circle's window is centred on queuePosition
		assertEquals(service.getAudioId(), PlaybackActivity.queueList[activity.queuePosition]);
	}

	@Test
	public void inTheOpenCircleATapOnTheNextSpritePlaysTheTrackItShows() {
		shuffleOutOfQueueOrder();
		touchSprite(PlaybackActivity.selectedSprite, MotionEvent.ACTION_DOWN);
		idle(3000);
		// The sprite one after selectedPosition is the next entry in the circle's order. queueList
		// gives the id it should play.
		int next = activity.selectedPosition + 1;
		touchSprite(PlaybackActivity.queueSprites[next], MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		idle(3000);

		assertEquals(PlaybackActivity.queueList[next], service.getAudioId());
	}

	/** The third queued track leaves the library (another app deleted it), then the art opens the circle: that entry gets no sprite. */
	private void openTheCircleWithTheThirdTrackGone() {
		// Deleting the provider row for the queue's third id leaves that entry without library
		// data, so the circle cannot load art for it.
		app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, service.getQueue()[2]), null, null);
		touchSprite(PlaybackActivity.selectedSprite, MotionEvent.ACTION_DOWN);
		idle(3000);
	}

	@Test
	public void inTheOpenCircleATapOnTheNextSpritePlaysItWhileAnEntryHasNoArt() {
		openTheCircleWithTheThirdTrackGone();
		touchSprite(PlaybackActivity.queueSprites[1], MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		idle(3000);

		assertEquals(PlaybackActivity.queueList[1], service.getAudioId());
	}

	@Test
	public void inTheOpenCircleTheListButtonOpensTheListWhileAnEntryHasNoArt() {
		openTheCircleWithTheThirdTrackGone();
		activity.findViewById(R.id.commontrackOpenCloseBtn).performClick();
		idle(3000);

		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PlaybackActivityPlaybackActivity"));
	}

	@Test
	public void aTouchOnTheArtWithTheCircleSwitchedOffLetsItOpenTheCircleOnceSwitchedOn() {
		// With the circle preference off, a touch on the art must not open it. The second touch
		// checks that the refused touch left nothing behind that blocks the circle once the
		// preference is back on.
		MusicUtils.setPreference(app, PreferenceKey.UI_CIRCLE_QUEUE_LIST_USE.getKey(), false);
		touchSprite(PlaybackActivity.selectedSprite, MotionEvent.ACTION_DOWN);
		idle(3000);
		assertFalse(PlaybackActivity.albumMode);

		MusicUtils.setPreference(app, PreferenceKey.UI_CIRCLE_QUEUE_LIST_USE.getKey(), true);
		touchSprite(PlaybackActivity.selectedSprite, MotionEvent.ACTION_DOWN);
		idle(3000);
		assertTrue(PlaybackActivity.albumMode);
	}

	@Test
	public void closingThePlayerBeforeTheArtOfTheNextTrackIsReadLeavesTheAppRunning() {
		List<Runnable> held = new ArrayList<>();
		// held::add collects the AsyncTask work instead of running it. The art read that Next
		// starts waits in held until the loop below.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		pressNext();
		idle(1000);
		// the art is read; the player closes before the result reaches the UI thread
		for (Runnable task : held) {
			task.run();
		}
		// Running the tasks posts their results to the main looper, but the activity is destroyed
		// before idle() delivers them.
		controller.pause().stop().destroy();
		idle(1000);

		// Inline execution is restored so the reopened screen loads normally. The reopened screen
		// showing "Second" proves the late result did not stop the app.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		open();
		assertEquals("Second", text(R.id.playbackTrackName));
	}

	@Test
	public void useAsRingtoneMakesThePlayingTrackTheDefaultRingtone() {
		// clickMenuItem hands the item to the activity's options-item handling, as a tap in the
		// menu would.
		shadowOf(activity).clickMenuItem(R.id.menu_use_as_ringtone);

		// The expected default ringtone is the media-store content URI of the playing track's id.
		assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, service.getAudioId()),
				RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void listButtonOpensAndClosesTheNowPlayingList() {
		View button = activity.findViewById(R.id.commontrackOpenCloseBtn);
		button.performClick();
		idle(2000);
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PlaybackActivityPlaybackActivity"));

		button.performClick();
		idle(2000);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("PlaybackActivityPlaybackActivity"));
	}

	@Test
	public void newPlaylistFromTheMenuGetsThePlayingTrack() {
		// The activity uses 4 both as the new-playlist menu item id and as its request code.
		shadowOf(activity).clickMenuItem(4);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(4, request.requestCode);
		// CreatePlaylist runs with the player's request intent. receiveResult then passes its
		// result code and intent back to the player's onActivityResult, and the URI in that intent
		// names the new playlist.
		CreatePlaylist create = Robolectric.buildActivity(CreatePlaylist.class, request.intent).setup().get();
		create.findViewById(R.id.create).performClick();

		Intent result = shadowOf(create).getResultIntent();
		shadowOf(activity).receiveResult(request.intent, shadowOf(create).getResultCode(), result);
		assertArrayEquals(new long[] {service.getAudioId()}, MusicUtils.getSongsForPlaylist(app, ContentUris.parseId(result.getData())));
	}

	@Test
	public void showsTheFileLyricsAndSavesARating() throws Exception {
		assertEquals("la la la", text(R.id.lyrics_textview));

		RatingBar rating = (RatingBar) activity.findViewById(R.id.yellow_ratingbar);
		// A tap at the bar's far right edge selects its highest rating, which is 5.
		touch(rating, MotionEvent.ACTION_DOWN, rating.getWidth() - 1, rating.getHeight() / 2);
		touch(rating, MotionEvent.ACTION_UP, rating.getWidth() - 1, rating.getHeight() / 2);
		idle(500);
		// RatingSaveTask writes on a thread of its own.
		String saved = "";
		// This polls at most 100 times, 20 ms apart (about 2 s). A read that throws, for example
		// while the file is mid-write, counts as not yet saved.
		for (int i = 0; i < 100 && !"5".equals(saved); i++) {
			Thread.sleep(20);
			try {
				saved = AudioTagUtil.readAudioFile(first.getPath()).getTag().getFirst(FieldKey.RATING);
			} catch (Exception writing) {
				saved = "";
			}
		}
		assertEquals(5, AudioTagUtil.parseRating(saved));

		// A fresh activity must read the rating back from the file's tag, not from the old
		// instance's state.
		controller.pause().stop().destroy();
		open();
		assertEquals(5, ((RatingBar) activity.findViewById(R.id.yellow_ratingbar)).getProgress());
	}
}
