/*
 * Tests the search screen over a three-track library. Text typed into the search field filters the
 * list by title. Each list row is a cursor whose column 2 holds the title, and a tap on a row
 * plays that track through the bound service. A media-search intent with a query fills the search
 * in advance, and clearing the field empties the list. Results arrive from worker threads, so
 * await runs the looper until the adapter's count changes.
 */
package com.mimevex.wiizmmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListAdapter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuerySearchActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void music() throws Exception {
		File dir = tmp.newFolder("music");
		MediaStoreFixture.writeMp3(new File(dir, "a.mp3"), 1, null, "TITLE", "One Love", "ARTIST", "Ann", "ALBUM", "Red");
		MediaStoreFixture.writeMp3(new File(dir, "b.mp3"), 1, null, "TITLE", "Only You", "ARTIST", "Bob", "ALBUM", "Blue");
		MediaStoreFixture.writeMp3(new File(dir, "c.mp3"), 1, null, "TITLE", "Zebra", "ARTIST", "Cid", "ALBUM", "Green");
		MediaStoreFixture.install(dir);
	}

	@Test
	public void typingPartOfATitleListsTheMatchingTracksAndATapPlaysOne() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class),
				Robolectric.setupService(MusicPlayService.class).onBind(null));
		QuerySearchActivity activity = Robolectric.buildActivity(QuerySearchActivity.class).setup().get();
		// "On" matches "One Love" and "Only You" but not "Zebra".
		activity.searchEditText.setText("On");
		ListAdapter rows = activity.getListAdapter();
		await(() -> rows.getCount() > 0);
		assertEquals(Arrays.asList("One Love", "Only You"), titles(rows));

		// The click passes position 1 and that row's id. The activity starts the track through
		// MusicUtils.playbackService, which is the service bound above.
		activity.getListView().performItemClick(null, 1, rows.getItemId(1));
		assertEquals("Only You", MusicUtils.playbackService.getTrackName());
		assertTrue(MusicUtils.playbackService.isPlaying());
	}

	@Test
	public void anEmptyQueryShowsNoResults() throws Exception {
		// SearchManager.QUERY carries the text the activity starts searching with, here "Zeb",
		// which only "Zebra" matches.
		Intent search = new Intent(MediaStore.INTENT_ACTION_MEDIA_SEARCH).putExtra(SearchManager.QUERY, "Zeb");
		QuerySearchActivity activity = Robolectric.buildActivity(QuerySearchActivity.class, search).setup().get();
		ListAdapter rows = activity.getListAdapter();
		await(() -> rows.getCount() > 0);
		assertEquals(Arrays.asList("Zebra"), titles(rows));

		activity.searchEditText.setText("");
		// Clearing the text must bring the list back to zero rows rather than every track.
		await(() -> rows.getCount() == 0);
		assertEquals(0, rows.getCount());
	}

	private static List<String> titles(ListAdapter rows) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Column 2 of each row's cursor is the title.
			titles.add(((Cursor) rows.getItem(i)).getString(2));
		}
		return titles;
	}

	/** Runs the main looper (and lets worker threads finish) until done, for at most about two seconds. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// await does not assert, so callers check the outcome themselves. Each round gives worker
		// threads 10 ms of real time and the looper 10 ms of clock.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}
}
