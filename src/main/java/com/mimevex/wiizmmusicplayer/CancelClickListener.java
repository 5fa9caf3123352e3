/*
 * Click handler that closes the playlist-creation screen by calling finish() on the CreatePlaylist
 * it was given.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
	final CreatePlaylist playlist;
	CancelClickListener(CreatePlaylist playlist){
		this.playlist = playlist;
	}
	@Override
	public void onClick(View v) {
        playlist.finish();
		
	}
}
