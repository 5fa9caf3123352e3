/*
 * Tests the album and artist tabs of the library launcher over three tagged MP3s: two by Ann on
 * Alpha, one by Bob on Beta. start() writes and installs them, runs the library scan that builds
 * the app's artist table, binds a real MusicPlayService so playback calls work, then shows the
 * launcher. Tests reach lists through tab() and filled(), which idle the main looper until a
 * loader has filled a fragment's list with the expected number of rows, then build rows straight
 * from the adapter. Album ids are looked up through the content resolver, so expectations follow
 * whatever ids the store assigned.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MediaStoreFixture;
import com.mimevex.wiizmmusicplayer.MusicPlayService;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.QuerySearchActivity;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.service.MediaScanService;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The album and artist tabs, through the launcher over a media store of three files. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTabTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MainLibraryActivity activity;

	@Before
	public void start() throws Exception {
		File music = tmp.newFolder("Music");
		MediaStoreFixture.writeMp3(new File(music, "a1.mp3"), 1, null, "TITLE", "A1", "ARTIST", "Ann", "ALBUM", "Alpha");
		MediaStoreFixture.writeMp3(new File(music, "a2.mp3"), 1, null, "TITLE", "A2", "ARTIST", "Ann", "ALBUM", "Alpha");
		MediaStoreFixture.writeMp3(new File(music, "b1.mp3"), 1, null, "TITLE", "B1", "ARTIST", "Bob", "ALBUM", "Beta");
		MediaStoreFixture.install(music);
		Application app = RuntimeEnvironment.getApplication();
		// The artist tab reads the app's artist table, which the library scan builds (here with no
		// genre in the library).
		MediaScanService.rescanMediaLibrary(app);
		// Binding to MusicPlayService returns this real binder, so the app's connection gets a
		// working service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class),
				Robolectric.setupService(MusicPlayService.class).onBind(null));
		// visible() attaches the window, so searches of the decor view also find the action bar's
		// items.
		activity = Robolectric.buildActivity(MainLibraryActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Selects the tab, then waits for the loader to fill the list of the fragment of type. */
	private AbsListView tab(int index, Class<? extends Fragment> type, int rows) throws Exception {
		// Tabs are selected through the action bar, as a tap would, so the tab switch code runs.
		activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(index));
		return filled(type, rows, android.R.id.list);
	}

	/**
	 * Polls up to 300 times, 10 ms apart, idling the main looper each time so loader results are
	 * delivered; the row count must match exactly, so an earlier or partial list is not taken. On
	 * timeout it throws an AssertionError naming the fragment type and count.
	 */
	private AbsListView filled(Class<? extends Fragment> type, int rows, int id) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
				// A fragment without a view yet is skipped until a later pass.
				if (type.isInstance(f) && f.getView() != null) {
					AbsListView list = (AbsListView) f.getView().findViewById(id);
					if (list.getAdapter() != null && list.getAdapter().getCount() == rows)
						return list;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no " + type.getSimpleName() + " with " + rows + " rows");
	}

	private static View row(AbsListView list, int position) {
		// A fresh row is built with no view to reuse, so reading it does not depend on what the
		// list has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private long albumId(String album) {
		// The album must exist; the id of the first row matching its name is returned.
		Cursor c = activity.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				new String[] { "_id" }, MediaStore.Audio.Albums.ALBUM + " = ?", new String[] { album }, null);
		c.moveToFirst();
		long id = c.getLong(0);
		c.close();
		return id;
	}

	@Test
	public void albumTabListsAlbumsWithTrackCounts() throws Exception {
		AbsListView list = tab(0, AlbumListFragment.class, 2);
		assertEquals("Alpha", text(row(list, 0), R.id.text1));
		// Alpha holds two of Ann's songs and Beta one of Bob's, so the count reads "2 songs" in
		// one row and the singular "1 song" in the other.
		assertEquals("Ann - 2 songs", text(row(list, 0), R.id.text2));
		assertEquals("Beta", text(row(list, 1), R.id.text1));
		assertEquals("Bob - 1 song", text(row(list, 1), R.id.text2));
	}

	@Test
	public void theSearchItemNarrowsTheAlbumTab() throws Exception {
		AbsListView list = tab(0, AlbumListFragment.class, 2);
		View decor = activity.getWindow().getDecorView();
		find(decor, TextView.class, "Search").performClick(); // the action bar's search item
		shadowOf(Looper.getMainLooper()).idle();
		// Submitting "alp" should keep only Alpha; Beta does not contain it.
		find(decor, SearchView.class, null).setQuery("alp", true);
		// The same list view is reused by the fragment, so the held list reflects the narrowed
		// adapter.
		filled(AlbumListFragment.class, 1, android.R.id.list);
		assertEquals("Alpha", text(row(list, 0), R.id.text1));
	}

	/**
	 * Depth-first search for the first view of the given type, matching its text when text is not
	 * null; a text should be given only for TextView types, since it is read through a cast.
	 * Returns null when nothing matches.
	 */
	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aRowsSearchItemResolvesToTheSearchScreenWhichOpensItsArtistAndAlbum() throws Exception {
		AbsListView list = tab(0, AlbumListFragment.class, 2);
		// The context icon of row 1, Beta, opens the row's menu dialog, whose "Search" entry is
		// tapped next.
		row(list, 1).findViewById(R.id.context_icon).performClick();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "Search").performClick();
		// The started intent carries the real search intent in EXTRA_INTENT, which is what the
		// package manager must route.
		Intent search = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		ResolveInfo answer = activity.getPackageManager().resolveActivity(search, PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(QuerySearchActivity.class.getName(), answer.activityInfo.name);

		// Creating the search screen with that intent makes it start the library, whose extras
		// name the album view and Beta's id.
		Intent library = shadowOf(Robolectric.buildActivity(QuerySearchActivity.class, search).create().get()).getNextStartedActivity();
		assertEquals("2", library.getStringExtra("useFragmentStackType"));
		assertEquals(albumId("Beta"), library.getLongExtra("commonTrackBundleKey", -1));
	}

	@Test
	public void backAfterAMediaSearchForAnArtistAndAlbumClosesTheTrackListThenTheGridThenLeaves() throws Exception {
		Intent search = new Intent(MediaStore.INTENT_ACTION_MEDIA_SEARCH)
				.putExtra(MediaStore.EXTRA_MEDIA_ARTIST, "Ann").putExtra(MediaStore.EXTRA_MEDIA_ALBUM, "Alpha");
		// A media search naming Ann and Alpha, as another app would send, is turned by the search
		// screen into a library intent.
		Intent library = shadowOf(Robolectric.buildActivity(QuerySearchActivity.class, search).create().get()).getNextStartedActivity();
		activity = Robolectric.buildActivity(MainLibraryActivity.class, library).setup().visible().get();
		filled(LibraryTrackFragment.class, 2, android.R.id.list);
		FragmentManager fm = activity.getSupportFragmentManager();
		// The search opens the album grid and then the track list, leaving two back stack entries;
		// each back press pops one, 2 then 1, and the third, at 0, leaves the launcher.
		for (int back = 0; back < 3; back++) {
			assertEquals(2 - back, fm.getBackStackEntryCount());
			activity.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void albumClickOpensItsTrackList() throws Exception {
		AbsListView list = tab(0, AlbumListFragment.class, 2);
		// Position 1 is Beta, so its id must reach the track list's arguments.
		list.performItemClick(row(list, 1), 1, list.getAdapter().getItemId(1));
		shadowOf(Looper.getMainLooper()).idle();
		Fragment tracks = activity.getSupportFragmentManager().findFragmentByTag("MainLibraryActivityCommonTrackListFragment");
		assertTrue(tracks instanceof LibraryTrackFragment);
		// Category 2 is the same value the search path sends for an album.
		assertEquals(2, tracks.getArguments().getInt("categoryType"));
		assertEquals(String.valueOf(albumId("Beta")), tracks.getArguments().getString("album"));
	}

	@Test
	public void artistRowOpensItsAlbumGrid() throws Exception {
		AbsListView artists = tab(1, ArtistListFragment.class, 2);
		assertEquals("Ann", text(row(artists, 0), R.id.text1));
		artists.performItemClick(row(artists, 0), 0, artists.getAdapter().getItemId(0));
		// Ann has one album, so her grid shows only Alpha.
		GridView grid = (GridView) filled(ArtistSelectAlbumGridFragment.class, 1, R.id.album_grid);
		assertEquals("Alpha", text(row(grid, 0), R.id.album_title));
	}

	/** Selects the artist tab and switches it to the grid, then waits for its two artists. */
	private AbsListView artistGrid() throws Exception {
		tab(1, ArtistListFragment.class, 2);
		// A hand-built menu item triggers the list/grid toggle without tapping the action bar.
		activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, R.id.menu_view_type_list_or_grid, 0, 0, null));
		return filled(ArtistGridFragment.class, 2, R.id.album_grid);
	}

	@Test
	public void theArtistGridMarksTheArtistOfThePlayingTrack() throws Exception {
		AbsListView grid = artistGrid();
		// Queuing Beta's songs makes Bob, row 1, the artist of the playing track.
		MusicUtils.playAll(activity, MusicUtils.getSongListForAlbum(activity, albumId("Beta")), 0);
		shadowOf(Looper.getMainLooper()).idle();
		// Only the playing artist's icon gets the animated drawable; Ann's row must keep a still
		// one.
		assertFalse(((ImageView) row(grid, 0).findViewById(R.id.icon)).getDrawable() instanceof AnimationDrawable);
		assertTrue(((ImageView) row(grid, 1).findViewById(R.id.icon)).getDrawable() instanceof AnimationDrawable);
	}

	@Test
	public void theArtistGridKeepsItsSearchFilterWhenTheScreenIsRecreated() throws Exception {
		// The controller is kept so the same activity can be recreated later.
		ActivityController<MainLibraryActivity> controller = Robolectric.buildActivity(MainLibraryActivity.class).setup().visible();
		activity = controller.get();
		artistGrid();
		View decor = activity.getWindow().getDecorView();
		find(decor, TextView.class, "Search").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		find(decor, SearchView.class, null).setQuery("bo", true);
		filled(ArtistGridFragment.class, 1, R.id.album_grid);
		// Recreation builds a new activity, so the "bo" filter must be restored from saved state
		// to keep only Bob.
		activity = controller.recreate().get();
		AbsListView grid = filled(ArtistGridFragment.class, 1, R.id.album_grid);
		// The extra sleep and idle give any late reload time to replace the list, so a reload that
		// dropped the filter would show two rows here.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bob", text(row(grid, 0), R.id.album_title));
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void playIconStartsThatAlbum() throws Exception {
		AbsListView list = tab(0, AlbumListFragment.class, 2);
		// The play icon of row 1 should queue and start Beta's songs in their album order.
		row(list, 1).findViewById(R.id.icon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MusicUtils.playbackService.isPlaying());
		assertArrayEquals(MusicUtils.getSongListForAlbum(activity, albumId("Beta")), MusicUtils.playbackService.getQueue());
	}
}
