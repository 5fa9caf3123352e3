/*
 * Receives the menu item once the create-playlist dialog has made or found a playlist.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.MenuItem;

public interface PlaylistCreatedCallback {
	public void onPlaylistCreated(MenuItem menuItem);
}
