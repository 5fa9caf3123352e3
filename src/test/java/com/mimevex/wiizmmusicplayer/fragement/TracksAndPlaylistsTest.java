/*
 * Drives the main library screen under Robolectric over a media store that holds one three-track
 * album. It checks the album's track list, playback from a row, and the playing row's seek bar
 * after the list takes over a drag, along with the playlist and delete popups. setUp writes and
 * installs the tracks, routes the activity's bind to a created MusicPlayService and shows the
 * screen, and tearDown ends that activity. Helpers open screens, reach the newest popup on the
 * static context menu helper's window stack, lay out rows so they can be clicked, and look up ids
 * through the content resolver.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MediaStoreFixture;
import com.mimevex.wiizmmusicplayer.MusicPlayService;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.custom.view.LandscapeModeSeekBar;
import com.mimevex.wiizmmusicplayer.menu.MenuEntry;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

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

/** Track lists, the playlists tab and the playlist and delete popups, through the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TracksAndPlaylistsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Kept so tearDown can take the same activity through the end of its lifecycle.
	 */
	private ActivityController<MainLibraryActivity> controller;
	private MainLibraryActivity activity;

	@Before
	public void setUp() throws Exception {
		// One album; the track numbers order the list unlike the file names and titles.
		File dir = tmp.newFolder("music");
		// Track numbers 2, 3 and 1 put Cat first, then Ant, then Bee, which is the order the first
		// test expects.
		MediaStoreFixture.writeMp3(new File(dir, "1.mp3"), 2, null, "TITLE", "Ant", "ALBUM", "Road", "TRACK", "2");
		MediaStoreFixture.writeMp3(new File(dir, "2.mp3"), 2, null, "TITLE", "Bee", "ALBUM", "Road", "TRACK", "3");
		MediaStoreFixture.writeMp3(new File(dir, "3.mp3"), 2, null, "TITLE", "Cat", "ALBUM", "Road", "TRACK", "1");
		// Installed before the activity is built, so the tracks are already there when the screen
		// starts.
		MediaStoreFixture.install(dir);
		Application app = RuntimeEnvironment.getApplication();
		// Makes the activity's bindService for MusicPlayService return this created service's
		// binder, so the screen's binding has a working service behind it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class),
				Robolectric.setupService(MusicPlayService.class).onBind(null));
		// visible() attaches the window, which the popups and the on-screen positions read in the
		// drag test depend on.
		controller = Robolectric.buildActivity(MainLibraryActivity.class).setup().visible();
		activity = controller.get();
		// Drains the main-looper work posted during setup before any test reads the screen.
		idle();
	}

	@After
	public void tearDown() {
		// onDestroy drops the shared context menu dialog, which the next screen builds afresh.
		controller.pause().stop().destroy();
	}

	@Test
	public void albumListShowsItsTracksInOrderAndATapPlaysThatTrack() throws Exception {
		ListView list = openAlbum();
		assertEquals(Arrays.asList("Cat", "Ant", "Bee"), texts(list));
		// Row 1 is Ant in the Cat, Ant, Bee order, and the tap goes to the row's track_content
		// view rather than the whole row.
		row(list, 1).findViewById(R.id.track_content).performClick();
		// Drains the looper so any work the tap posted has run before the checks.
		idle();
		assertEquals(trackId("Ant"), MusicUtils.getCurrentAudioId());
		assertTrue(MusicUtils.playbackService.isPlaying());
	}

	@Test
	public void aDragOnThePlayingRowsBarThatTheListTakesOverLeavesTheBarFollowingThePlayer() throws Exception {
		ListView list = openAlbum();
		row(list, 1).findViewById(R.id.track_content).performClick();
		idle();
		// The row is looked up again after the click, because row() lays the list out afresh on
		// every call.
		LandscapeModeSeekBar bar = (LandscapeModeSeekBar) row(list, 1).findViewById(R.id.track_seekbar);
		int[] at = new int[2];
		int[] listAt = new int[2];
		bar.getLocationInWindow(at);
		list.getLocationInWindow(listAt);
		// Touch point in the list's coordinates: the bar's offset from the list, plus its left
		// padding, plus two bar heights further in, at half the bar's height.
		float x = at[0] - listAt[0] + bar.getPaddingLeft() + 2 * bar.getBarHeight();
		float y = at[1] - listAt[1] + bar.getHeight() / 2f;
		// The list takes a vertical drag over to scroll, and the bar gets a cancel.
		long down = SystemClock.uptimeMillis();
		// All three events go to the list, not to the bar, so the list can intercept the 100-pixel
		// downward move.
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x, y + 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x, y + 100, 0));
		// Moves the player to 500 after the gesture, and the bar must come to show that.
		MusicUtils.playbackService.seekTo(500);
		// the bar's progress updates come every 500 ms while the track plays
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

		// More than 300 means the bar took up the player's position again after the cancelled
		// drag.
		assertTrue(bar.getProgress() > 300);
	}

	@Test
	public void newPlaylistFromTheContextMenuShowsInThePlaylistsTabWithTheTrack() throws Exception {
		// Row 2 is Bee, the track the new playlist must hold.
		View create = newPlaylistPopup(openAlbum(), 2);
		((EditText) create.findViewById(R.id.playlist)).setText("Trip");
		create.findViewById(R.id.create).performClick();
		// The chooser opens again, now listing the new playlist.
		ListView chooser = (ListView) topPopup().getContentView().findViewById(R.id.popupwindow_listview);
		// Chooser entries are matched by title rather than by position, and every entry titled
		// Trip is clicked.
		for (int i = 0; i < chooser.getAdapter().getCount(); i++) {
			if ("Trip".equals(String.valueOf(((MenuEntry) chooser.getAdapter().getItem(i)).getTitle()))) {
				chooser.performItemClick(null, i, i);
			}
		}
		// Trip must hold exactly Bee's id and nothing else.
		assertArrayEquals(new long[] { trackId("Bee") }, MusicUtils.getSongsForPlaylist(activity, playlistId("Trip")));
		activity.onBackPressed();
		assertTrue(texts(openPlaylistsTab().getListView()).contains("Trip"));
	}

	@Test
	public void renameChangesThePlaylistsName() throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.NAME, "Old");
		activity.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
		ListView tab = openPlaylistsTab().getListView();
		// If Old is missing, indexOf gives -1, row() then returns null and the click throws.
		row(tab, texts(tab).indexOf("Old")).findViewById(R.id.context_icon).performClick();
		// The context menu is a dialog on the static helper, and its buttons are found by their
		// label anywhere under the decor view.
		clickButton(MainLibraryActivity.getContextMenuHelper().getWindow().getDecorView(), "Rename");
		View rename = topPopup().getContentView();
		((EditText) rename.findViewById(R.id.playlist)).setText("New");
		rename.findViewById(R.id.create).performClick();
		// Polls up to 100 rounds of 20 ms, draining the looper each round, because the renamed row
		// can arrive later than the click.
		for (int i = 0; i < 100 && !texts(tab).contains("New"); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(texts(tab).contains("New"));
		assertFalse(texts(tab).contains("Old"));
	}

	@Test
	public void renamingAPlaylistThatIsGoneClosesTheMenu() throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.NAME, "Old");
		// The inserted row's uri is kept so that the same playlist can be deleted while its menu
		// is open.
		Uri old = activity.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
		ListView tab = openPlaylistsTab().getListView();
		row(tab, texts(tab).indexOf("Old")).findViewById(R.id.context_icon).performClick();
		// The playlist is removed elsewhere while its menu is open.
		activity.getContentResolver().delete(old, null, null);
		clickButton(MainLibraryActivity.getContextMenuHelper().getWindow().getDecorView(), "Rename");
		// Both the menu dialog and every popup on the helper's window stack must be gone.
		assertFalse(MainLibraryActivity.getContextMenuHelper().isShowing());
		assertTrue(MainLibraryActivity.getContextMenuHelper().getWindowStack().isEmpty());
	}

	@Test
	public void deletingATrackDropsItFromTheListAndTheQueue() throws Exception {
		ListView list = openAlbum();
		// Playing row 0 gives the service a queue, and after the delete that queue must hold only
		// Cat and Bee.
		row(list, 0).findViewById(R.id.track_content).performClick();
		// Row 1, Ant, is the track that gets deleted.
		row(list, 1).findViewById(R.id.context_icon).performClick();
		clickButton(MainLibraryActivity.getContextMenuHelper().getWindow().getDecorView(), "Delete");
		// The delete popup's own delete button confirms the deletion.
		topPopup().getContentView().findViewById(R.id.delete).performClick();
		idle();
		assertEquals(Arrays.asList("Cat", "Bee"), texts(list));
		assertArrayEquals(new long[] { trackId("Cat"), trackId("Bee") }, MusicUtils.playbackService.getQueue());
	}

	@Test
	public void anEmptyPlaylistNameIsRefused() throws Exception {
		View create = newPlaylistPopup(openAlbum(), 0);
		Button button = (Button) create.findViewById(R.id.create);
		((EditText) create.findViewById(R.id.playlist)).setText("");
		assertFalse(button.isEnabled());
		// The click is made even though the button is disabled, and still no playlist with the
		// empty name may exist.
		button.performClick();
		assertEquals(-1, playlistId(""));
	}

	/**
	 * Runs only the main-looper tasks already due and does not move the clock, which is why the
	 * seek bar test uses idleFor instead.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView openAlbum() {
		// setUp makes a single album, so the first row of the albums table is the one to open; an
		// empty result would make getString throw.
		Cursor c = activity.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] { "_id" }, null, null, null);
		c.moveToFirst();
		Bundle args = new Bundle();
		args.putInt("categoryType", 2);
		args.putString("album", c.getString(0));
		c.close();
		// The fragment is then found under the tag MainLibraryActivityCommonTrackListFragment,
		// which is the activity's name in front of the tag passed here.
		activity.createFragment(args, "CommonTrackListFragment");
		idle();
		return ((LibraryTrackFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("MainLibraryActivityCommonTrackListFragment")).getListView();
	}

	private CategoryFragment openPlaylistsTab() throws Exception {
		// Selects navigation item 4, then waits for a CategoryFragment whose adapter has rows.
		activity.getSupportActionBar().setSelectedNavigationItem(4);
		idle();
		// Up to 100 rounds of 20 ms, sleeping and draining the looper between checks, since the
		// rows can arrive after the switch.
		for (int i = 0; i < 100; i++) {
			for (Object f : activity.getSupportFragmentManager().getFragments()) {
				if (f instanceof CategoryFragment && ((CategoryFragment) f).getListAdapter().getCount() > 0) {
					return (CategoryFragment) f;
				}
			}
			Thread.sleep(20);
			idle();
		}
		// An empty playlists tab also ends up here, so the tests add a playlist before opening the
		// tab.
		throw new AssertionError("no playlists tab");
	}

	/** Opens row's menu, then "Add to playlist" and its first entry: the new-playlist popup. */
	private View newPlaylistPopup(ListView list, int position) {
		row(list, position).findViewById(R.id.context_icon).performClick();
		clickButton(MainLibraryActivity.getContextMenuHelper().getWindow().getDecorView(), "Add to playlist");
		((ListView) topPopup().getContentView().findViewById(R.id.popupwindow_listview)).performItemClick(null, 0, 0);
		// The creation popup is now on top of the helper's window stack, so topPopup() returns it.
		return topPopup().getContentView();
	}

	private static PopupWindow topPopup() {
		// The helper keeps open popups on a stack whose last element is the newest; an empty stack
		// makes get(-1) throw.
		Stack<?> stack = MainLibraryActivity.getContextMenuHelper().getWindowStack();
		return (PopupWindow) stack.get(stack.size() - 1);
	}

	private static View row(ListView list, int position) {
		// A fixed 480 by 800 measure and layout makes the list create its visible child views;
		// without it getChildAt finds nothing.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Adapter positions become child indexes by subtracting the first visible position, and a
		// row outside the laid-out range gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The first line of each row the list shows. */
	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view, so rows beyond the
			// 800-pixel layout are read too.
			texts.add(String.valueOf(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text1)).getText()));
		}
		return texts;
	}

	public static boolean clickButton(View view, String text) {
		// Searches depth-first, clicks the first Button whose text matches, and returns that
		// click's performClick result.
		if (view instanceof Button && text.equals(String.valueOf(((Button) view).getText()))) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			// A matching button whose performClick returns false lets the search go on to later
			// children.
			if (clickButton(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private long trackId(String title) {
		Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" },
				"title = ?", new String[] { title }, null);
		// Returns -1 when no track has this title; if titles repeat, only the first match is used.
		long id = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		return id;
	}

	private long playlistId(String name) {
		Cursor c = activity.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] { "_id" },
				"name = ?", new String[] { name }, null);
		// Returns -1 when no playlist has this name, which the empty-name test relies on.
		long id = c.moveToFirst() ? c.getLong(0) : -1;
		c.close();
		return id;
	}
}
