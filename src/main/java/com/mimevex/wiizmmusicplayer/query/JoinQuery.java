/*
 * Holds one side of a join as public fields, set once by the constructor and readable either
 * directly or through the getters. limit has no getter, so callers read it as a field.
 */
package com.mimevex.wiizmmusicplayer.query;

import android.net.Uri;

/**
 * The arguments of one side of a CursorJoiner merge: a content query plus its join columns and a
 * row limit (0 or less means no limit).
 */
public class JoinQuery {
	public Uri uri;
	public String[] projection;
	public String selection;
	public String[] selectionArgs;
	public String sortOrder;
	/**
	 * The columns on which this side is matched against the other cursor.
	 */
	public String[] joinColumns;
	public int limit;

	public JoinQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, String[] joinColumns, int limit) {
		this.uri = uri;
		this.projection = projection;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.sortOrder = sortOrder;
		this.joinColumns = joinColumns;
		this.limit = limit;
	}

	public Uri getUri() {
		return uri;
	}

	public String[] getProjection() {
		return projection;
	}

	public String getSelection() {
		return selection;
	}

	public String[] getSelectionArgs() {
		return selectionArgs;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public String[] getJoinColumns() {
		return joinColumns;
	}
}
