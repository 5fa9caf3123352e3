/*
 * Shows albums from a MediaStore albums cursor as grid cells for an AlbumGridFragment host.
 * newView inflates each cell, sizes its artwork to the host's itemHeight and caches the child
 * views in an AlbumGridHolder stored as the view tag. bindView then reads the row through cached
 * column indexes, loads artwork through the host's image loader and attaches the context-menu and
 * play listeners. bindCursorColumns must run for each new cursor before its rows are bound,
 * because the column indexes and the fast-scroll indexer come from it.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore.Audio;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.KoreanAlphabetIndexer;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

class AlbumGridAdapter extends SimpleCursorAdapter implements SectionIndexer {

	private LayoutInflater inflater;
	final AlbumGridFragment host;
	private int albumColumn;
	private int albumArtColumn;
	private int artistColumn;
	/**
	 * One listener instance serves every cell; it finds its row through the view tag instead of
	 * holding a row itself.
	 */
	private View.OnClickListener itemClickListener = new AlbumGridClickListener(this);
	private int idColumn;
	private KoreanAlphabetIndexer indexer;
	private final Resources resources;
	private int numSongsColumn;

	AlbumGridAdapter(AlbumGridFragment host, final Context context,
			final FragmentActivity activity, final AlbumGridFragment fragment, final int layout, final Cursor cursor,
			final String[] from, final int[] to, final int flags) {
		super(context, layout, cursor, from, to, flags);
		
		this.host = host;
		inflater = ContextUtil.getLayoutInflater(context);
		resources = context.getResources();
		// A null cursor is allowed here: bindCursorColumns then does nothing, so the indexes stay
		// 0 and the indexer stays null until a real cursor arrives.
		bindCursorColumns(cursor);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return super.runQueryOnBackgroundThread(constraint);
	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException if any of the five album columns is
	 * missing. A null cursor leaves the earlier indexes and indexer untouched.
	 */
	final void bindCursorColumns(Cursor mCursor) {
		if (mCursor != null) {
			idColumn = mCursor.getColumnIndexOrThrow(Audio.Albums._ID);
			albumColumn = mCursor.getColumnIndexOrThrow(Audio.Albums.ALBUM);
			albumArtColumn = mCursor.getColumnIndexOrThrow(Audio.Albums.ALBUM_ART);
			numSongsColumn = mCursor.getColumnIndexOrThrow(Audio.Albums.NUMBER_OF_SONGS);
			artistColumn = mCursor.getColumnIndexOrThrow(Audio.Albums.ARTIST);
			// The indexer is built once over the album column with the fast-scroll alphabet
			// resource, and later cursors are handed to the same instance.
			if (indexer != null) {
				indexer.setCursor(mCursor);
			} else {
				indexer = new KoreanAlphabetIndexer(mCursor,
						albumColumn,
			             resources.getString(
			                   R.string.fast_scroll_alphabet));
			}
		}
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		AlbumGridHolder holder = (AlbumGridHolder) view.getTag();
		final long albumId = cursor.getLong(idColumn);
		final String album = cursor.getString(albumColumn);
		final String uri = cursor.getString(albumArtColumn);
		final int songsCount = cursor.getInt(numSongsColumn);
		final String artist = cursor.getString(artistColumn);
		host.imageLoader.displayImage("content://media/external/audio/albumart/" + albumId, holder.albumArt, host.imageOptions);
		holder.title.setText(album);
		// A TextView must be selected for marquee ellipsizing to scroll, if the layout uses it.
		holder.title.setSelected(true);
		holder.albumId = albumId;
		holder.album = album;
		holder.artist = artist;
		holder.contextIcon.setOnClickListener(itemClickListener);
		// Cells are recycled, so the non-playing branch must reset the icon, or a reused cell
		// would keep the playing indicator.
		if (MusicUtils.getCurrentAlbumId() == albumId) {
			MusicUtils.setPlayingIcon(holder.playIcon);
		} else {
			holder.playIcon.setImageResource(R.drawable.ic_av_play_over_video);
		}
		// A fresh listener is made on each bind because it captures this cell's holder.
		holder.playIcon.setOnClickListener(new AlbumGridPlayListener(this, holder));
	}

	@Override
	public int getPositionForSection(int section) {
		// Before any cursor is bound there is no indexer, so fast scroll sees a single blank
		// section that maps to position 0.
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
		// The view is inflated with no parent, so the root's XML layout attributes are not
		// applied.
		View view = inflater.inflate(R.layout.album_grid_item, null);
		AlbumGridHolder holder = new AlbumGridHolder(this);
		holder.albumArt = (ImageView) view.findViewById(R.id.album_grid_item_imageview);
		// The artwork fills the cell width at the host's fixed itemHeight, which keeps every cell
		// the same height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, this.host.itemHeight);
		holder.albumArt.setLayoutParams(params);
		holder.title = (TextView) view.findViewById(R.id.album_title);
		holder.playIcon = (ImageView) view.findViewById(R.id.icon);
		holder.contextIcon = (ImageView) view.findViewById(R.id.context_icon);
		view.setTag(holder);
		return view;
	}
}
