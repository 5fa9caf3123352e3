/*
 * Opens a genre's track list when a grid tile is tapped. It reads the GenreInfoParcelable at that
 * position from the fragment's adapter. It then asks the navigator for CommonTrackListFragment
 * with categoryType 1 << 2, the genre id as a string and the genre name.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class GenreItemClickListener implements AdapterView.OnItemClickListener {
	final GenreGridFragment fragment;
	
	GenreItemClickListener(GenreGridFragment fragment){
        this.fragment=fragment;

    }

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		final GenreInfoParcelable element = (GenreInfoParcelable) fragment.adapter.getItem(position);
        final Bundle input = new Bundle();
        input.putInt("categoryType", 1 << 2);
        input.putString("genre", String.valueOf(element.getGenreId()));
        input.putString("genreName", element.getGenreName());
        fragment.listener.createFragment(input, "CommonTrackListFragment");
	}

}
