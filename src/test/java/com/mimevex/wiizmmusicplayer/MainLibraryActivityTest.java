/*
 * Robolectric tests of the library screen: which tabs show and the fragment each one shows, the
 * artist list filling after the first-launch scan, shuffle-all through a bound play service, how
 * many play-state receivers stay registered after lifecycle cycles, and the sliding left menu.
 * Each test installs the media provider over a temporary folder before building the activity,
 * because the activity queries media while it starts. The tests idle the main looper after each
 * action, since loaders, broadcasts, tab switches and menu animations post their work there.
 */
package com.mimevex.wiizmmusicplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.mimevex.wiizmmusicplayer.fragement.AlbumGridFragment;
import com.mimevex.wiizmmusicplayer.fragement.AlbumListFragment;
import com.mimevex.wiizmmusicplayer.fragement.ArtistListFragment;
import com.mimevex.wiizmmusicplayer.fragement.FolderListFragment;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainLibraryActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * setup runs create, start and resume. visible attaches the window so views are laid out and
	 * isShown can be true. The idle call then runs work posted during startup.
	 */
	private MainLibraryActivity start() {
		MainLibraryActivity activity = Robolectric.buildActivity(MainLibraryActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static Fragment shown(MainLibraryActivity activity) {
		// Resolves the fragment that the pager's current page maps to through its adapter.
		Fragment fragment = ((LibraryPagerAdapter) activity.viewPager.getAdapter()).getItem(activity.viewPager.getCurrentItem());
		// Fails the test if that fragment is not yet added, or is not the one marked visible to
		// the user.
		assertTrue(fragment.isAdded() && fragment.getUserVisibleHint());
		return fragment;
	}

	@Test
	public void tabs_follow_the_settings_and_switch_the_shown_fragment() throws Exception {
		MediaStoreFixture.install(tmp.newFolder("Music"));
		Application app = RuntimeEnvironment.getApplication();
		// Turns off the artist and genre tabs before the activity is created. commit saves
		// synchronously, so the values are in place when the activity reads them.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(PreferenceKey.LIBRARY_CATEGORY_EDIT_ARTIST.getKey(), false)
				.putBoolean(PreferenceKey.LIBRARY_CATEGORY_EDIT_GENRE.getKey(), false).commit();
		MainLibraryActivity activity = start();

		ActionBar bar = activity.getSupportActionBar();
		String[] titles = new String[bar.getTabCount()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = ((TextView) bar.getTabAt(i).getCustomView().findViewById(R.id.text1)).getText().toString();
		assertArrayEquals(new String[] { "Albums", "Folders", "Playlists", "Songs" }, titles);
		// The tab keys line up one-to-one with the four titles above.
		assertArrayEquals(new String[] { "2", "5", "6", "1" }, MainLibraryActivity.tabKeys);
		assertTrue(shown(activity) instanceof AlbumListFragment);

		bar.selectTab(bar.getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(activity) instanceof FolderListFragment);

		// Returns to the album tab first, so the list/grid menu item switches that tab to
		// AlbumGridFragment.
		bar.selectTab(bar.getTabAt(0));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(activity).clickMenuItem(R.id.menu_view_type_list_or_grid);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(activity) instanceof AlbumGridFragment);
	}

	@Test
	public void the_artist_tab_lists_the_artists_when_the_first_launch_scan_ends() throws Exception {
		File music = tmp.newFolder("Music");
		// Two tracks with different artists should give two artist rows once scanned.
		MediaStoreFixture.writeMp3(new File(music, "a.mp3"), 1, null, "TITLE", "One", "ARTIST", "A");
		MediaStoreFixture.writeMp3(new File(music, "b.mp3"), 1, null, "TITLE", "Two", "ARTIST", "B");
		MediaStoreFixture.install(music);
		Application app = RuntimeEnvironment.getApplication();
		// The saved category makes the activity open on the artist tab.
		MusicUtils.saveString(app, "firstLoadCategory", MainLibraryActivity.categoryArtist);
		MainLibraryActivity activity = start();
		CursorAdapter artists = (CursorAdapter) ((ArtistListFragment) shown(activity)).getListAdapter();
		// Waits up to 100 × 20 ms = 2 s. The loader runs off the main thread, so the test sleeps,
		// then idles the looper to deliver its result.
		for (int i = 0; i < 100 && artists.getCursor() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Before MediaScanService runs, the list is empty even though install already scanned the
		// files into the provider.
		assertEquals(0, artists.getCount());

		Intent scan;
		// The activity starts other services too, so the queue is read until the scan request
		// turns up.
		do {
			scan = shadowOf(app).getNextStartedService();
		} while (!MediaScanService.class.getName().equals(scan.getComponent().getClassName()));
		// Robolectric does not run started services itself, so the test builds the service from
		// the captured intent and runs the command by hand.
		Robolectric.buildService(MediaScanService.class, scan).create().startCommand(0, 1);
		// Waits up to 250 × 20 ms = 5 s for both artists to arrive.
		for (int i = 0; i < 250 && artists.getCount() < 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, artists.getCount());
	}

	@Test
	public void shuffle_all_plays_every_track_and_the_bar_shows_the_playing_one() throws Exception {
		File music = tmp.newFolder("Music");
		MediaStoreFixture.writeMp3(new File(music, "a.mp3"), 2, null, "TITLE", "One", "ARTIST", "A");
		MediaStoreFixture.writeMp3(new File(music, "b.mp3"), 2, null, "TITLE", "Two", "ARTIST", "A");
		MediaStoreFixture.writeMp3(new File(music, "c.mp3"), 2, null, "TITLE", "Three", "ARTIST", "B");
		MediaStoreFixture.install(music);
		Application app = RuntimeEnvironment.getApplication();
		// Makes bindService for MusicPlayService hand back the binder of a real service instance,
		// so MusicUtils talks to it in-process.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class),
				Robolectric.setupService(MusicPlayService.class).onBind(null));
		MainLibraryActivity activity = start();

		shadowOf(activity).clickMenuItem(R.id.menu_shuffle_all);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(MusicUtils.playbackService.isPlaying());
		// Clones first so that sorting cannot reorder an array the service may still hold.
		long[] queue = MusicUtils.playbackService.getQueue().clone();
		long[] all = MusicUtils.getAllSongIds(activity);
		// Shuffle decides the queue order, so both arrays are sorted and compared as sets of ids.
		Arrays.sort(queue);
		Arrays.sort(all);
		assertEquals(3, all.length);
		assertArrayEquals(all, queue);

		// The service's broadcast brings the playing track into the now-playing bar.
		TextView title = (TextView) activity.findViewById(R.id.nowplaying_title);
		// The bar becomes shown only after the service's broadcast is handled; this waits up to 2
		// s.
		for (int i = 0; i < 100 && !title.isShown(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(MusicUtils.playbackService.getTrackName(), title.getText().toString());
	}

	@Test
	public void after_pauses_and_resumes_a_play_state_broadcast_reaches_the_screen_once() throws Exception {
		MediaStoreFixture.install(tmp.newFolder("Music"));
		ActivityController<MainLibraryActivity> screen = Robolectric.buildActivity(MainLibraryActivity.class).setup().visible();
		// Two resumes and one restart: any receiver registered again without being unregistered
		// would raise the count above one.
		screen.pause().stop().restart().start().resume().pause().resume();
		int receivers = 0;
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.mimevex.wiizmmusicplayer.META_CHANGED"))) {
			if (receiver instanceof PlayStateReceiver)
				receivers++;
		}
		assertEquals(1, receivers);
		// Ends the activity so its receiver does not carry over into later tests.
		screen.pause().stop().destroy();
	}

	private static void tap(View view) {
		// A down and an up at (1, 1) with zero event times are enough for the view to take a
		// click.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs posted and delayed work for one second, long enough for the menu to finish opening
		// or closing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void home_opens_the_left_menu_whose_entries_show_their_tab() throws Exception {
		MediaStoreFixture.install(tmp.newFolder("Music"));
		MainLibraryActivity activity = start();
		// The click goes to the view two levels above android.R.id.home, which is the one that
		// handles the home tap.
		View home = (View) activity.findViewById(android.R.id.home).getParent().getParent();
		tap(home);
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		ListView categories = ((LibraryMenuFragment) activity.menuFragment).getListView();
		assertEquals("Artists", ((TextView) categories.getAdapter().getView(1, null, categories)).getText().toString());
		assertEquals(6, categories.getCount());
		// The checked menu entry follows the pager's current page.
		assertEquals(activity.viewPager.getCurrentItem(), categories.getCheckedItemPosition());

		// Choosing entry 4 both closes the menu and moves the pager to page 4.
		shadowOf(categories).performItemClick(4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals(4, activity.viewPager.getCurrentItem());

		tap(home);
		assertEquals(4, categories.getCheckedItemPosition());
		// A second tap on home closes the open menu.
		tap(home);
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		tap(home);
		// Back closes the open menu and leaves the activity running.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertFalse(activity.isFinishing());
	}
}
