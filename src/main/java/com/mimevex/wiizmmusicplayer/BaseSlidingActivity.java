/*
 * Wraps every content view in the SlidingMenu built in onCreate, so setContentView works only
 * after this class's onCreate has run. toggle, showSecondaryMenu and getSlidingMenu let subclasses
 * drive the menu, and the Back key belongs to the menu while one is open.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Activity whose content sits in a SlidingMenu, with a left menu and a right menu beside it.
 */
public class BaseSlidingActivity extends SherlockFragmentActivity {

	// The left menu's fragment, if any; it implements LibraryNavigator
	protected Fragment menuFragment;
	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
		super.setContentView(slidingMenu);
		// Home toggles the left menu
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes an open menu first
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			// Returning true consumes the key, so the activity does not finish while a menu is
			// showing.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
