/*
 * Tests the menu dialog that lays a menu's items out as buttons in rows of three. dialog(n) fills
 * a real Menu, taken from a PopupMenu, with items titled "Item 1" to "Item n", wraps it in the
 * dialog and records each clicked item's title in clicked. One test shows the dialog with no
 * anchor; the other anchors it to the window and taps through its "More" button to reach the ninth
 * item.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import static com.mimevex.wiizmmusicplayer.fragement.TracksAndPlaylistsTest.clickButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.mimevex.wiizmmusicplayer.menu.MenuActionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu dialog of buttons in rows of three, as the library and the player open it. */
@RunWith(RobolectricTestRunner.class)
public class ContextMenuDialogTest {
	private Activity activity;
	/**
	 * Titles in click order, appended by the listener each dialog() installs.
	 */
	private final List<String> clicked = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A dialog over a menu of the given number of items, all shown. */
	private ContextMenuDialog dialog(int items) {
		// The PopupMenu only supplies an empty Menu instance; its anchor view is never shown.
		Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
		for (int i = 1; i <= items; i++) {
			// Id and order are both i, so items keep their 1 to n order in the menu.
			menu.add(0, i, i, "Item " + i);
		}
		ContextMenuDialog dialog = new ContextMenuDialog(activity, menu);
		dialog.setMenuItem(new MenuActionListener() {
			@Override
			public void onMenuPrepared(Menu menu) {
			}

			@Override
			public void onItemClicked(MenuItem item) {
				clicked.add(String.valueOf(item.getTitle()));
			}
		});
		return dialog;
	}

	@Test
	public void showWithoutAnAnchorShowsTheDialog() {
		ContextMenuDialog dialog = dialog(3);
		dialog.show();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void inAMenuOfNineTheLastItemsButtonIsInARowAndTakesATap() {
		ContextMenuDialog dialog = dialog(9);
		dialog.showAnchored(activity.getWindow().getDecorView());
		// With nine items the ninth is reached only after the "More" button is tapped.
		clickButton(dialog.getWindow().getDecorView(), "More");
		// clickButton reports whether it found a button with that text, so a missing button fails
		// here rather than at the list check.
		assertTrue(clickButton(dialog.getWindow().getDecorView(), "Item 9"));
		assertEquals("Item 9", clicked.get(0));
	}
}
