/*
 * Opens a track list for a tapped album cell by asking the fragment's navigator for
 * CommonTrackListFragment. It passes categoryType 1 << 1 and the row id, as a string, under
 * "album".
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final AlbumGridFragment fragment;
	
	AlbumItemClickListener(AlbumGridFragment fragment){
        this.fragment=fragment;

    }

	@Override
	public void onItemClick(final AdapterView parent, final View v, final int position, final long id) {
        final Bundle input = new Bundle();
        input.putInt("categoryType", 1 << 1);
        input.putString("album", Long.valueOf(id).toString());
        fragment.navigator.createFragment(input, "CommonTrackListFragment");
	}

}
