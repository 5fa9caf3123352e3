/*
 * Loads the artist cursor off the main thread. It asks the application's database to search when a
 * query is set, and for every artist otherwise.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.mimevex.wiizmmusicplayer.MusicApplication;

class ArtistCursorLoader extends CursorLoader {
    String query = null;

    public ArtistCursorLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    public Cursor loadInBackground()
    {
        // A null query and an empty query both fall through to the full list.
        if (!TextUtils.isEmpty(this.query)) {
            return ((MusicApplication)getContext()).getDatabase().searchArtists(this.query);
        }
        return ((MusicApplication)getContext()).getDatabase().getAllArtists();
    }
}
