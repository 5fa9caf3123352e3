/*
 * Checks the lock-screen player over a two-track service. A screen-off broadcast must start
 * PlaybackLockScreen only when the lock-screen preference is on. On that screen, the play button
 * pauses, Next moves to the second track, and sliding the unlock bar to its end re-enables the
 * keyguard and finishes the screen. The keyguard state is read from Robolectric's shadow of the
 * screen's keyguard lock: disabled while the screen shows, enabled after the slide.
 */
package com.mimevex.wiizmmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

@RunWith(RobolectricTestRunner.class)
public class PlaybackLockScreenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private MusicPlayService service;

	@Before
	public void playTwoTracks() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The files are named 0.mp3 and 1.mp3, so the queue plays "Day Song" first and "Night
		// Song" second.
		service = PlayingService.start(tmp.newFolder("music"), "Day Song", "Night Song");
		// Binding hands the screen this same service, which lets the test read playback state
		// straight from it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class), service.onBind(null));
		service.play();
	}

	@Test
	public void withTheSettingOffTheScreenGoingOffStartsNothing() {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast is only dispatched when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		// No preference was set here, so LOCKSCREEN_USE falls back to its default, and this test
		// expects that default to start no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theScreenGoingOffShowsTheTrackAndItsButtonsAndBarDriveThePlayer() {
		MusicUtils.setPreference(app, PreferenceKey.LOCKSCREEN_USE.getKey(), true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PlaybackLockScreen.class.getName(), started.getComponent().getClassName());

		// visible() attaches the window, so the views get laid out and can take the touches the
		// slide dispatches.
		PlaybackLockScreen lock = Robolectric.buildActivity(PlaybackLockScreen.class, started).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Day Song", ((TextView) lock.findViewById(R.id.playbackTrackName)).getText().toString());
		assertFalse(keyguardEnabled(lock));

		lock.togglePlaybackButton.performClick();
		// One second of looper time lets the toggle reach the service before isPlaying is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(service.isPlaying());

		lock.nextButton.performClick();
		Intent command = shadowOf(app).getNextStartedService();
		// Other services may have been started before this one. Intents are skipped until the one
		// carrying SERVICECMD, which is then delivered by hand because Robolectric only records
		// it.
		while (!MusicPlayService.SERVICECMD.equals(command.getAction())) {
			command = shadowOf(app).getNextStartedService();
		}
		service.onStartCommand(command, 0, 1);
		assertEquals("Night Song", service.getTrackName());
		assertTrue(service.isPlaying());

		slideToTheRightEnd(lock.findViewById(R.id.unlock_bar), lock);
		assertTrue(keyguardEnabled(lock));
		assertTrue(lock.isFinishing());
	}

	private static boolean keyguardEnabled(PlaybackLockScreen lock) {
		// Shadow.extract reaches Robolectric's record of whether the screen's keyguard lock is
		// enabled.
		return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock.keyguardLock)).isEnabled();
	}

	/** Drags the bar's handle from its left end to past the bar's right end, in window coordinates. */
	private static void slideToTheRightEnd(View bar, PlaybackLockScreen lock) {
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		float y = at[1] + bar.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// The gesture starts 10 px inside the bar's left end, where the handle begins.
		lock.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 10, y, 0));
		for (int i = 1; i <= 12; i++) {
			// Each of the 12 moves comes 20 ms later and 10 px further past the bar's right end.
			// The last move is at width + 120, where the UP also lands at 300 ms.
			lock.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
					at[0] + bar.getWidth() + 10 * i, y, 0));
		}
		lock.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, at[0] + bar.getWidth() + 120, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
