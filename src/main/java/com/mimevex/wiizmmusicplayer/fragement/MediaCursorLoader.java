/*
 * Passes all six query arguments unchanged to the support-library CursorLoader and adds no
 * behavior of its own, so loading, caching and cursor delivery are all the base class's.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

/**
 * Cursor loader over a media store query. GenreListFragment keeps it statically and restarts it
 * once it has been reset.
 */
class MediaCursorLoader extends CursorLoader {
	public MediaCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
}
