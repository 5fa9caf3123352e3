package com.mimevex.wiizmmusicplayer.fragement;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mimevex.wiizmmusicplayer.MainLibraryActivity;

/**
 * Opens the selected artist's album grid.
 */
class ArtistItemClickListener implements AdapterView.OnItemClickListener {
    final ArtistGridFragment fragment;

    ArtistItemClickListener(ArtistGridFragment fragment) {
        this.fragment = fragment;
    }

        public void onItemClick(AdapterView parent, View view, int position, long id) {
        Bundle args = new Bundle();
        // id is the row id that the cursor adapter takes from the _id column. It is stored
        // as a string under "artist", the key that onCreate reads back.
        args.putString("artist", String.valueOf(id));
        ((MainLibraryActivity) this.fragment.getActivity()).openArtistAlbumGrid(args, "ArtistSelectAlbumGridFragment");
    }
}
