/*
 * Presents a sorted cursor as a list with a header row above each run of equal section values.
 * buildSections walks the cursor once and fills positions. In that table a value of 0 or more is a
 * cursor row, and a negative value v is a header above row -1 - v. Every list method reads
 * positions to choose between the header path and the superclass row path.
 */
package com.mimevex.wiizmmusicplayer.custom.widget;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

/**
 * A cursor adapter that puts a header row (headerLayout, a TextView showing the value) before each
 * run of rows with the same value in sectionColumn. The cursor must be sorted by that column.
 */
public abstract class ListCursorAdapter extends ResourceCursorAdapter {

	private final int headerLayout;
	private final int sectionColumn;
	private final LayoutInflater inflater;
	/** Per list position: the cursor row, or -1 - row for the header above that row. */
	private int[] positions = new int[0];
	private int count;

	public ListCursorAdapter(Context context, Cursor cursor, int itemLayout, int headerLayout, int sectionColumn) {
		super(context, itemLayout, cursor, 0);
		this.headerLayout = headerLayout;
		this.sectionColumn = sectionColumn;
		inflater = LayoutInflater.from(context);
		buildSections();
	}

	private void buildSections() {
		Cursor cursor = getCursor();
		int rows = cursor == null ? 0 : cursor.getCount();
		// Each row adds at most one header and itself, so twice the row count always fits; count
		// tracks the used length.
		positions = new int[rows * 2];
		count = 0;
		String last = null;
		for (int row = 0; row < rows; row++) {
			cursor.moveToPosition(row);
			String section = cursor.getString(sectionColumn);
			// Row 0 always opens a section. Sections A, A, B give positions -1, 0, 1, -3, 2 and
			// count 5.
			if (row == 0 || !TextUtils.equals(section, last)) {
				positions[count++] = -1 - row;
				last = section;
			}
			positions[count++] = row;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// A new or requeried cursor: the sections are counted again.
		buildSections();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty cursor gives 0, so count is reported only while the cursor has rows.
		return super.getCount() == 0 ? 0 : count;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return positions[position] < 0 ? 1 : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return positions[position] >= 0;
	}

	@Override
	public Object getItem(int position) {
		int row = positions[position];
		// A header returns the cursor item of the row below it, so the value -3 gives row 2.
		return super.getItem(row < 0 ? -1 - row : row);
	}

	@Override
	public long getItemId(int position) {
		int row = positions[position];
		// Every header reports the same id, -1.
		return row < 0 ? -1 : super.getItemId(row);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int row = positions[position];
		if (row >= 0) {
			return super.getView(row, convertView, parent);
		}
		// Header positions are view type 1, so a recycled convertView reaching this line is a
		// header TextView.
		TextView header = (TextView) (convertView != null ? convertView : inflater.inflate(headerLayout, parent, false));
		Cursor cursor = getCursor();
		cursor.moveToPosition(-1 - row);
		header.setText(cursor.getString(sectionColumn));
		return header;
	}
}
