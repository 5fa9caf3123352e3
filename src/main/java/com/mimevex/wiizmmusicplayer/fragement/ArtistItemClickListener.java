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

    ArtistItemClickListener(ArtistGridFragment paramArtistGridFragment) {
        this.fragment = paramArtistGridFragment;
    }

        public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        Bundle localBundle = new Bundle();
        // paramLong is the row id that the cursor adapter takes from the _id column. It is stored
        // as a string under "artist", the key that onCreate reads back.
        localBundle.putString("artist", String.valueOf(paramLong));
        ((MainLibraryActivity) this.fragment.getActivity()).openArtistAlbumGrid(localBundle, "ArtistSelectAlbumGridFragment");
    }
}
