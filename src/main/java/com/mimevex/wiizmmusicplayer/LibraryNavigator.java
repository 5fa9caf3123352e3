/*
 * Lets the activity notify whichever fragment fills the left menu without knowing its class.
 */
package com.mimevex.wiizmmusicplayer;

/**
 * The left sliding menu's fragment; told when the menu is toggled.
 */
public interface LibraryNavigator {

	void onMenuToggled();
}
