/*
 * Binds playlist rows from a cursor holding the MediaStore playlist id and name columns into list
 * rows, and serves fast-scroll sections for them. newView builds a PlaylistViewHolder per row and
 * stores it as the view tag. bindView fills that holder and attaches listeners that read it back:
 * the context icon opens the fragment's menu, and the main icon plays the playlist whose id is put
 * in the icon's tag. updateCursor must run for each new cursor so the cached column indexes and
 * the indexer match it.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.KoreanAlphabetIndexer;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.R;

import java.util.Arrays;

class PlaylistCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
	final CategoryFragment fragment;
	private final Resources resources;
	private final String unknownAlbumName;
	private final String unknownArtistName;
	private int idColumn;
	private int nameColumn;
	private KoreanAlphabetIndexer indexer;
	/**
	 * One listener is shared by every row; it finds the row through the clicked view's parents
	 * rather than holding per-row state.
	 */
	private View.OnClickListener clickListener = new PlaylistItemClickListener(this);
	
	PlaylistCursorAdapter(final CategoryFragment f, Context context, FragmentActivity activity,
			CategoryFragment playlistBrowserFragment, int layout, Cursor cursor, String[] from,
			int[] to, int flags) {
		super(context, layout, cursor, from, to, flags);
		fragment = f;
		resources = context.getResources();
		unknownAlbumName = context.getString(R.string.unknown_album_name);
		unknownArtistName = context.getString(R.string.unknown_artist_name);
		// Caches column indexes and builds the indexer from the initial cursor; a null cursor
		// leaves the indexes at zero and the indexer null.
		updateCursor(cursor);
	}
	
	/**
	 * getColumnIndexOrThrow throws if either column is missing. The indexer is created once, then
	 * re-pointed at later cursors with the same alphabet.
	 */
	final void updateCursor(Cursor cursor) {
		if (cursor != null) {
			idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID);
			nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME);
			
			if (indexer != null) {
				indexer.setCursor(cursor);
			} else {
				indexer = new KoreanAlphabetIndexer(cursor, nameColumn, resources.getString(R.string.fast_scroll_alphabet));
			}
		}
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		PlaylistViewHolder holder = (PlaylistViewHolder) view.getTag();
		long id = cursor.getLong(idColumn);
		String name = cursor.getString(nameColumn);
		String displayName = name;
		// A null name or the literal "<unknown>" shows the unknown-album string, while itemName
		// keeps the raw value.
		if (name == null || name.equals("<unknown>")) {
			displayName = unknownAlbumName;
		}
		holder.title.setText(displayName);
		holder.contextIcon.setOnClickListener(clickListener);
		holder.contextIcon.setVisibility(View.VISIBLE);
		holder.itemId = id;
		holder.itemName = name;
		// Arrays.binarySearch gives a non-negative index only on a hit, and it assumes playingIds
		// is sorted ascending.
		if (CategoryFragment.playingIds != null && Arrays.binarySearch(CategoryFragment.playingIds, id) > -1) {
			MusicUtils.setPlayingIcon(holder.icon);
		} else {
			holder.icon.setImageResource(R.drawable.ic_av_play_over_video);
		}
		// The play listener reads the playlist id back from this tag.
		holder.icon.setTag(holder.itemId);
		holder.icon.setOnClickListener(new PlaylistPlayClickListener(this));
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return super.runQueryOnBackgroundThread(constraint);
	}
	
	@Override
	public int getPositionForSection(int section) {
		// Without an indexer, the section methods fall back to position 0, section 0 and a single
		// blank section.
		return indexer != null ? indexer.getPositionForSection(section) : 0;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		return indexer != null ? indexer.getSectionForPosition(position) : 0;
	}
	
	@Override
	public Object[] getSections() {
		return indexer != null ? indexer.getSections() : new String[] { " " };
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		PlaylistViewHolder holder = new PlaylistViewHolder(this);
		holder.title = (TextView) view.findViewById(R.id.text1);
		// Rows show only one text line, so the second is hidden.
		view.findViewById(R.id.text2).setVisibility(View.GONE);
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.contextIcon = (ImageView) view.findViewById(R.id.context_icon);
		view.setTag(holder);
		return view;
	}
}
