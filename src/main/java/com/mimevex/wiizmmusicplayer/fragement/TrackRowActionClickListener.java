/*
 * Opens the track context menu for the row whose action icon was tapped. It copies the row
 * holder's track details and list position into LibraryTrackFragment's static fields, then shows
 * the library fragment's menu dialog anchored to the row.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.view.View;

class TrackRowActionClickListener implements View.OnClickListener {
	final LibraryTrackList fragment;
	
	TrackRowActionClickListener(LibraryTrackList fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onClick(View v) {
		View rowView = (View) v.getParent().getParent();
		TrackItemHolder holder = (TrackItemHolder) rowView.getTag();

		LibraryTrackFragment.trackId = holder.trackId;
		LibraryTrackFragment.title = holder.title;
		LibraryTrackFragment.artist = holder.artist;
		LibraryTrackFragment.album = holder.album;
		LibraryTrackFragment.position = fragment.listHolder.listView.getPositionForView(rowView);
		// Header views are subtracted so the position indexes the track data; list position 3 with
		// one header gives 2.
		LibraryTrackFragment.position -= fragment.listHolder.listView.getHeaderViewsCount();

		fragment.libraryFragment.menuDialog.setMenuItem(fragment.libraryFragment);
		fragment.libraryFragment.menuDialog.showAnchored(rowView);

	}
}
