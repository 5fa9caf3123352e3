/*
 * Plays the tapped track. It reads the holder from the tapped view's parent row, stores the track
 * details and header-adjusted position in LibraryTrackFragment's static fields, and calls
 * playTrack with that position.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.view.View;

class TrackRowClickListener implements View.OnClickListener {
	final LibraryTrackList fragment;
	
	TrackRowClickListener(LibraryTrackList fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.listHolder == null || fragment.listHolder.listView == null) {
			LibraryTrackFragment.logger.d(null, "CommonTrackListFragment");
		}
		TrackItemHolder holder = (TrackItemHolder) ((View) v.getParent()).getTag();

		int indexPosition = fragment.listHolder.listView.getPositionForView((View) v.getParent());
		indexPosition -= fragment.listHolder.listView.getHeaderViewsCount();

		LibraryTrackFragment.trackId = holder.trackId;
		LibraryTrackFragment.title = holder.title;
		LibraryTrackFragment.artist = holder.artist;
		LibraryTrackFragment.album = holder.album;
		// Negative positions are clamped to 0; a header row with one header gives 0 - 1 = -1,
		// which becomes 0.
		LibraryTrackFragment.position = indexPosition<0? 0 : indexPosition;

		LibraryTrackFragment.playTrack(fragment.libraryFragment, 0, indexPosition<0?0:indexPosition);

	}
}
