/*
 * Drives MusicPlayService through its binder: opening a queue and skipping to the next track, the
 * togglepause start command, and how shuffle order and repeat mode choose what plays next. setUp
 * starts the service over three tagged tracks through PlayingService and wraps the binder from
 * onBind with MusicPlayServiceStub.asInterface, so every call reaches the service in the same
 * process. Track ends are reached by idling the main looper past a track's duration.
 */
package com.mimevex.wiizmmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MusicPlayService service;
	private MusicPlaybackInterface binder;

	@Before
	public void setUp() throws Exception {
		service = PlayingService.start(folder.newFolder("music"), "One", "Two", "Three");
		binder = MusicPlayServiceStub.asInterface(service.onBind(new Intent()));
	}

	@Test
	public void playsTheFirstOfTwoTracksAndNextMovesToTheSecondWithMetaChanged() throws Exception {
		long[] queue = binder.getQueue();
		// Opens only the first two ids, starting at position 0.
		binder.open(new long[] { queue[0], queue[1] }, 0);
		binder.play();
		assertTrue(binder.isPlaying());
		assertEquals("One", binder.getTrackName());

		// Clears earlier broadcasts, so only those sent by next are checked.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		binder.next();

		assertEquals("Two", binder.getTrackName());
		assertTrue(binder.isPlaying());
		boolean metaChanged = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			metaChanged |= MusicPlayService.META_CHANGED.equals(sent.getAction());
		}
		assertTrue(metaChanged);
	}

	@Test
	public void toggleCommandPausesAndResumes() throws Exception {
		binder.play();
		Intent toggle = new Intent(MusicPlayService.SERVICECMD + ".togglepause");

		// Each call uses its own start id, 1 and then 2, as the system would.
		service.onStartCommand(toggle, 0, 1);
		assertFalse(binder.isPlaying());
		service.onStartCommand(toggle, 0, 2);
		assertTrue(binder.isPlaying());
	}

	@Test
	public void shuffleOrderDecidesNextAndRepeatDecidesWhatFollowsTheLastTrack() throws Exception {
		binder.play();
		// the current track stays first; retry until the other two are swapped (1 in 2 per try)
		for (int i = 0; i < 30 && binder.getShuffleOrder()[1] == 1; i++) {
			binder.setShuffleMode(3, false);
		}
		binder.next();
		// With the other two tracks swapped, next lands on the third track.
		assertEquals("Three", binder.getTrackName());

		binder.setShuffleMode(0, false);
		// Idling 100 ms past the track's length lets its completion run.
		Duration track = Duration.ofMillis(binder.getDuration() + 100);
		shadowOf(Looper.getMainLooper()).idleFor(track);
		// With shuffle off, "Three" is the last track of the queue, so with no repeat set its end
		// stops playback.
		assertFalse(binder.isPlaying());

		binder.setRepeatMode(2);
		binder.play();
		shadowOf(Looper.getMainLooper()).idleFor(track);
		// With mode 2, the end of the last track wraps around to the first one.
		assertEquals("One", binder.getTrackName());
		assertTrue(binder.isPlaying());

		binder.setRepeatMode(1);
		shadowOf(Looper.getMainLooper()).idleFor(track);
		// With mode 1, the same track starts over when it ends.
		assertEquals("One", binder.getTrackName());
	}
}
