/*
 * Tests the genre and folder tabs over music/a.mp3 tagged Rock and music/sub/b.mp3 tagged Jazz.
 * Each test calls start() with the tab to open first: it stores that as the "firstLoadCategory"
 * preference, creates the launcher, runs the MediaScanService start the launcher requested and
 * waits for the scan to clear "firstLaunch" before showing the screen. page() switches a tab
 * between its two view types through the toggle menu item, and click(), row() and texts() locate
 * rows by the text they show. Loaders run off the main thread, so every check goes through
 * await(), which idles the main looper between polls.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MediaStoreFixture;
import com.mimevex.wiizmmusicplayer.MusicApplication;
import com.mimevex.wiizmmusicplayer.MusicPlayService;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The genre and folder tabs of the library, through the launcher over music/a.mp3 (Rock) and music/sub/b.mp3 (Jazz). */
@RunWith(RobolectricTestRunner.class)
public class GenreFolderTabsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MainLibraryActivity activity;

	@Test
	public void genreTabListsTheGenresAndAClickOpensThatGenresTracks() throws Exception {
		start(MainLibraryActivity.categoryGenre);
		GenreListFragment genres = page(GenreListFragment.class, R.id.menu_view_type_list_or_grid);
		// Genres load asynchronously, so the test waits until both appear.
		await(() -> texts(genres.getListView()).contains("Jazz") && texts(genres.getListView()).contains("Rock"));
		click(genres, "Rock");
		// The genre's tracks open in the fragment registered under this tag.
		Fragment tracks = activity.getSupportFragmentManager().findFragmentByTag("MainLibraryActivityCommonTrackListFragment");
		await(() -> texts(tracks.getView()).contains("A"));
		// Only Rock's track A may show; B belongs to Jazz.
		assertFalse(texts(tracks.getView()).contains("B"));
	}

	@Test
	public void aGenreLoadStoppedAndStartedWhileItRunsDeliversTheWholeList() throws Exception {
		start(MainLibraryActivity.categoryGenre);
		// The loader is built directly, outside any fragment, so its deliveries can be counted.
		GenreListLoader loader = new GenreListLoader(activity.getApplicationContext(), null);
		List<Integer> sizes = new ArrayList<Integer>();
		// Each delivery's list size is recorded in order.
		loader.registerListener(0, (l, data) -> sizes.add(((List<?>) data).size()));
		// An open transaction holds the app database, so the load waits at its first genre's images.
		SQLiteDatabase db = ((MusicApplication) activity.getApplication()).getDatabase().database;
		db.beginTransaction();
		try {
			loader.startLoading();
			// The pause lets the load reach the point where it waits on the held database.
			Thread.sleep(500);
			loader.stopLoading();
			// Stopping and starting again while the first load is blocked must not make it deliver
			// a partial list.
			loader.startLoading();
		} finally {
			db.endTransaction();
		}
		await(() -> !sizes.isEmpty());
		// The first delivery must already hold both genres, Rock and Jazz.
		assertEquals(Integer.valueOf(2), sizes.get(0));
	}

	@Test
	public void folderTreeOpensASubFolderAndBackReturnsToTheParent() throws Exception {
		start(MainLibraryActivity.categoryCollection);
		FolderTreeListFragment tree = page(FolderTreeListFragment.class, R.id.menu_view_type_list_or_tree);
		// The tree starts at the level that shows the music folder.
		await(() -> texts(tree.getListView()).contains("music"));
		click(tree, "music");
		await(() -> texts(tree.getListView()).contains("sub") && texts(tree.getListView()).contains("a.mp3"));
		click(tree, "sub");
		await(() -> texts(tree.getListView()).contains("b.mp3") && !texts(tree.getListView()).contains("a.mp3"));
		// Back must return the tree to music, where a.mp3 is listed and b.mp3 is not.
		activity.onBackPressed();
		await(() -> texts(tree.getListView()).contains("a.mp3") && !texts(tree.getListView()).contains("b.mp3"));
	}

	@Test
	public void theFolderTreesFilterMatchesTheShownNames() throws Exception {
		start(MainLibraryActivity.categoryCollection);
		FolderTreeListFragment tree = page(FolderTreeListFragment.class, R.id.menu_view_type_list_or_tree);
		await(() -> texts(tree.getListView()).contains("music"));
		click(tree, "music");
		await(() -> texts(tree.getListView()).contains("sub") && texts(tree.getListView()).contains("a.mp3"));
		// "s" matches "sub" but not "a.mp3", so exactly one item should remain.
		tree.adapter.getFilter().filter("s");
		await(() -> tree.adapter.getCount() == 1);
		assertEquals("sub", ((FolderInfoParcelable) tree.adapter.getItem(0)).getName());
	}

	@Test
	public void theFolderListShowsAFolderOnceWhenASubFoldersFilesSortAmongItsOwn() throws Exception {
		start(MainLibraryActivity.categoryCollection);
		FolderListFragment folders = page(FolderListFragment.class, R.id.menu_view_type_list_or_tree);
		await(() -> texts(folders.getListView()).contains("sub"));
		File music = new File(tmp.getRoot(), "music");
		// By full path, music/a.mp3, music/sub/b.mp3 and music/z.mp3 sort with the sub folder's
		// file between music's own two files.
		MediaStoreFixture.writeMp3(new File(music, "z.mp3"), 1, null, "TITLE", "Z");
		MediaStoreFixture.install(music);
		// The current list is kept by reference, so the wait ends only when the adapter gets a new
		// list.
		List<?> shown = folders.adapter.items;
		// Restarting the fragment's loader under id 2 makes it reread the store with the new file.
		folders.getLoaderManager().restartLoader(2, folders.getArguments(), folders);
		await(() -> folders.adapter.items != shown);
		assertEquals(2, folders.getListView().getCount()); // music and music/sub
	}

	@Test
	public void aFoldersPlayIconPlaysItsTracks() throws Exception {
		start(MainLibraryActivity.categoryCollection);
		FolderListFragment folders = page(FolderListFragment.class, R.id.menu_view_type_list_or_tree);
		await(() -> texts(folders.getListView()).contains("sub"));
		ListView list = folders.getListView();
		// The play icon of the sub row should queue that folder's single track, B.
		list.getAdapter().getView(row(list, "sub"), null, list).findViewById(R.id.icon).performClick();
		await(() -> MusicUtils.playbackService.isPlaying());
		assertEquals(1, MusicUtils.playbackService.getQueue().length);
		assertEquals("B", MusicUtils.getTrackInfo(activity, MusicUtils.getCurrentAudioId(), 1));
	}

	/** Starts the launcher on the given tab, running the library scan it starts before the tabs are laid out. */
	private void start(String category) throws Exception {
		// The folder tree's level is kept in static fields, which a new process starts without.
		FolderTreeLoader.folderDepth = null;
		FolderTreeLoader.folderName = null;
		FolderTreeLoader.folderPath = null;
		File root = tmp.newFolder("music");
		MediaStoreFixture.writeMp3(new File(root, "a.mp3"), 1, null, "TITLE", "A", "GENRE", "Rock");
		MediaStoreFixture.writeMp3(new File(root, "sub/b.mp3"), 1, null, "TITLE", "B", "GENRE", "Jazz");
		MediaStoreFixture.install(root);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class),
				Robolectric.setupService(MusicPlayService.class).onBind(null));
		MusicUtils.saveString(app, "firstLoadCategory", category);
		ActivityController<MainLibraryActivity> controller = Robolectric.buildActivity(MainLibraryActivity.class)
				.create().start().postCreate(null).resume();
		// The launcher may request other services first; requests are taken in order until the
		// scan service's.
		Intent scan = shadowOf(app).getNextStartedService();
		while (!MediaScanService.class.getName().equals(scan.getComponent().getClassName())) {
			scan = shadowOf(app).getNextStartedService();
		}
		// The test runner only records the start, so the scan service is built and run here with
		// the captured intent.
		Robolectric.buildService(MediaScanService.class, scan).create().startCommand(0, 0);
		// The end of the first scan is seen as "firstLaunch" turning false; when unset it reads as
		// true.
		await(() -> !MusicUtils.getBooleanPreference(app, "firstLaunch", true));
		activity = controller.visible().get();
		idle();
	}

	/** The shown page of the given type, switching the current tab's view type once if it shows the other. */
	private <T extends Fragment> T page(Class<T> type, int toggleId) {
		// The view type is toggled at most once, so if the wanted type still isn't shown this
		// returns null.
		if (shown(type) == null) {
			activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, toggleId, 0, 0, null));
			idle();
		}
		return shown(type);
	}

	private <T extends Fragment> T shown(Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Fragments swapped out by the toggle may stay in the manager detached, so only an
			// added, attached one counts as shown.
			if (type.isInstance(f) && f.isAdded() && !f.isDetached()) {
				return type.cast(f);
			}
		}
		return null;
	}

	private static void click(ListFragment fragment, String text) {
		ListView list = fragment.getListView();
		int i = row(list, text);
		// No row view is passed; the position and id are what the fragment's click handling
		// receives.
		list.performItemClick(null, i, list.getItemIdAtPosition(i));
		idle();
	}

	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		// fail throws an AssertionError, so the return below it is never reached.
		fail(text + " is not listed");
		return -1;
	}

	/** The texts a view shows, with every row of a list's adapter. */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(String.valueOf(((TextView) view).getText()));
		}
		// An adapter view's rows are built from its adapter rather than taken from its children,
		// so rows not yet laid out are read too; other groups are walked child by child.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				out.addAll(texts(adapter.getView(i, null, (ViewGroup) view)));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Up to 250 polls, 20 ms apart, with the main looper idled each time; the final assert
		// re-checks so a timeout fails with the condition still false.
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.call());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
