/*
 * Shows one artist's albums by narrowing the parent grid's query to that artist. When the
 * arguments name an album, that album's track list is pushed once through the navigator.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Artists;

/**
 * One artist's albums (argument "artist", the artist id as text), opened over the tabs by
 * MainLibraryActivity.openArtistAlbumGrid. An "album" argument opens that album's track list at once.
 */
public class ArtistSelectAlbumGridFragment extends AlbumGridFragment {

	@Override
	Uri albumsUri() {
		// The "artist" argument must hold a numeric id, because Long.parseLong throws on null or
		// non-numeric text.
		return Artists.Albums.getContentUri("external", Long.parseLong(getArguments().getString("artist")));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		navigator.onFragmentShown("ArtistSelectAlbumGridFragment");
		String album = getArguments().getString("album");
		// A restored state skips the push, so a recreation does not open the track list again.
		if (savedInstanceState == null && album != null) {
			Bundle args = new Bundle();
			args.putInt("categoryType", 2);
			args.putString("album", album);
			navigator.createFragment(args, "CommonTrackListFragment");
			// the grid's view is made again when Back pops the track list: it opens once
			getArguments().remove("album");
		}
	}
}
