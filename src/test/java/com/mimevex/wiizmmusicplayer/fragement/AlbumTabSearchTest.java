package com.mimevex.wiizmmusicplayer.fragement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.mimevex.wiizmmusicplayer.MainLibraryActivity;
import com.mimevex.wiizmmusicplayer.MediaStoreFixture;
import com.mimevex.wiizmmusicplayer.QuerySearchActivityTest;
import com.mimevex.wiizmmusicplayer.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumTabSearchTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theSearchItemNarrowsTheAlbumTab() throws Exception {
		File dir = tmp.newFolder("music");
		MediaStoreFixture.writeMp3(new File(dir, "a.mp3"), 1, null, "TITLE", "One", "ARTIST", "Ann", "ALBUM", "Blue Sky");
		MediaStoreFixture.writeMp3(new File(dir, "b.mp3"), 1, null, "TITLE", "Two", "ARTIST", "Bob", "ALBUM", "Red Sea");
		MediaStoreFixture.install(dir);
		MainLibraryActivity activity = Robolectric.buildActivity(MainLibraryActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		if (albumList(activity) == null) {
			// the album tab shows its grid: switch it to the list
			shadowOf(activity).clickMenuItem(R.id.menu_view_type_list_or_grid);
		}
		QuerySearchActivityTest.await(() -> albumList(activity) != null && albumList(activity).getListAdapter().getCount() == 2);
		AlbumListFragment albums = albumList(activity);
		assertEquals(2, albums.getListAdapter().getCount());

		View decor = activity.getWindow().getDecorView();
		find(decor, TextView.class, "Search").performClick(); // the action bar's search item
		shadowOf(Looper.getMainLooper()).idle();
		find(decor, SearchView.class, null).setQuery("sky", true);
		QuerySearchActivityTest.await(() -> albums.getListAdapter().getCount() == 1);
		assertEquals(1, albums.getListAdapter().getCount());
		assertEquals("Blue Sky", ((Cursor) albums.getListAdapter().getItem(0)).getString(1));
	}

	private static AlbumListFragment albumList(MainLibraryActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof AlbumListFragment) {
				return (AlbumListFragment) f;
			}
		}
		return null;
	}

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
}
