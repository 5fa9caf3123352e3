/*
 * Runs track queries in two stages. With runQuery set, query starts an asynchronous query capped
 * at 100 rows and returns null. When that query completes, the rows are bound to the list, and if
 * the cap was reached the same query is started again without the limit. Without runQuery, the
 * query runs synchronously and its cursor is returned.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.mimevex.wiizmmusicplayer.MusicUtils;

/**
 * A simple query handler tuned for this fragment.
 */
class TrackQueryHandler extends AsyncQueryHandler {
	final LibraryTrackList fragment;

	protected TrackQueryHandler(LibraryTrackList fragment,
			ContentResolver res) {
		super(res);
		this.fragment=fragment;
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String orderBy, boolean runQuery) {
		if (runQuery) {
			// Only the started query carries the limit parameter; the saved args keep the
			// unlimited uri.
			Uri limitUri = uri.buildUpon().appendQueryParameter("limit", "100")
					.build();
			TrackQueryArgs args = new TrackQueryArgs(this);
			args.uri = uri;
			args.projection = projection;
			args.selection = selection;
			args.selectionArgs = selectionArgs;
			args.sortOrder = orderBy;

			startQuery(0, args, limitUri, projection, selection, selectionArgs,
					orderBy);
			return null;
		}
		return MusicUtils.query(fragment.context, uri, projection,
				selection, selectionArgs, orderBy);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

		if (cursor != null) {
			// The second argument is true only for the limited first pass, because only that pass
			// has a non-null cookie.
			fragment.listHolder.bindCursor(cursor, cookie != null);
		}

		if (token == 0 && cookie != null && cursor != null
				&& !cursor.isClosed()) {
			if (cursor.getCount() < 100) {
				// limit query returned less than limit, not need to run
				// another
				return;
			}
			// token 0 is for limit query, token 1 for full
			TrackQueryArgs args = (TrackQueryArgs) cookie;
			// A null cookie marks the full query, so its completion binds rows without starting
			// another query.
			startQuery(1, null, args.uri, args.projection, args.selection,
					args.selectionArgs, args.sortOrder);
		}
	}
}
