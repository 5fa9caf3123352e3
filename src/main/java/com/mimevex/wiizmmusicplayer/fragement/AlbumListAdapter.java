/*
 * Shows albums from a MediaStore albums cursor as list rows with a title line and a subtitle line.
 * newView uses the layout given to the constructor and caches the row's views in a ListItemHolder
 * tag. bindView fills that holder from cached column indexes, replacing null or MediaStore unknown
 * names with localized strings, and attaches the play and context-menu listeners.
 * bindCursorColumns has to be called with each new cursor before it is swapped in, because the
 * indexes and the fast-scroll indexer come from it.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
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

class AlbumListAdapter extends SimpleCursorAdapter implements SectionIndexer {

	private int albumColumn;
	private int albumArtColumn;
	private int artistColumn;
	/**
	 * One shared context-menu listener for all rows; it reads the tapped row from the view tag.
	 */
	private View.OnClickListener itemClickListener = new AlbumListClickListener(this);
	private int idColumn;
	private int numSongsColumn;
	private KoreanAlphabetIndexer indexer;
	final AlbumListFragment fragment;
	private final Resources resources;
	private final String unknownAlbumName;
	private final String unknownArtistName;

	AlbumListAdapter(AlbumListFragment fragment, final Context context,
			final FragmentActivity activity,
			final AlbumListFragment fragment2, final int layout, 
			final Cursor cursor, final String[] from,
			final int[] to, final int flags) {
		super(context, layout, cursor, from, to, flags);
		this.fragment = fragment;
		resources = context.getResources();
		// The fallback names are resolved once here rather than on every bind.
		unknownAlbumName = context.getString(R.string.unknown_album_name);
        unknownArtistName = context.getString(R.string.unknown_artist_name);
		bindCursorColumns(cursor);
	}

	/**
	 * Throws IllegalArgumentException if any album column is missing. A null cursor changes
	 * nothing, so the indexer stays null until the first real cursor.
	 */
	public void bindCursorColumns(Cursor mCursor) {
		if (mCursor != null) {
			idColumn = mCursor.getColumnIndexOrThrow(Audio.Albums._ID);
			albumColumn = mCursor.getColumnIndexOrThrow(Audio.Albums.ALBUM);
			albumArtColumn = mCursor.getColumnIndexOrThrow(Audio.Albums.ALBUM_ART);
			numSongsColumn = mCursor.getColumnIndexOrThrow(Audio.Albums.NUMBER_OF_SONGS);
			artistColumn = mCursor.getColumnIndexOrThrow(Audio.Albums.ARTIST);
			// The indexer is built once over the album column and later only pointed at new
			// cursors.
			if (indexer != null) {
				indexer.setCursor(mCursor);
			} else {
				indexer = new KoreanAlphabetIndexer(mCursor, albumColumn,
						resources.getString(R.string.fast_scroll_alphabet));
			}
		}
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		ListItemHolder holder = (ListItemHolder) view.getTag();

		final long albumId = cursor.getLong(idColumn);
		final String album = cursor.getString(albumColumn);
		final String uri = cursor.getString(albumArtColumn);
		final int songsCount = cursor.getInt(numSongsColumn);
		final String artist = cursor.getString(artistColumn);

		// The raw values are kept in the holder, not the display fallbacks, so the click listener
		// sees the provider's values.
		holder.id = albumId;
		holder.name = album;
		holder.artist = artist;
		// Rows are recycled, so a non-playing row must get the plain play icon back.
		if (MusicUtils.getCurrentAlbumId() == albumId) {
			MusicUtils.setPlayingIcon(holder.playIcon);
		} else {
			holder.playIcon.setImageResource(R.drawable.ic_av_play_over_video);
		}
		// A new listener is made per bind because it is tied to this row's holder.
		holder.playIcon.setOnClickListener(new PlayButtonClickListener(this, holder));
		// Both null and MediaStore.UNKNOWN_STRING show the localized unknown-album text; any other
		// value is shown as stored.
		String displayAlbum = (album == null || album.equals(MediaStore.UNKNOWN_STRING)) ? unknownAlbumName
				: album;
		holder.title.setText(displayAlbum);
		String displayArtist = (artist == null || artist
				.equals(MediaStore.UNKNOWN_STRING)) ? unknownArtistName : artist;
		String songString = MusicUtils.makeSongCountLabel(context, songsCount);
		// The subtitle reads "<artist> - <count label>", where the label comes from
		// makeSongCountLabel for songsCount.
		holder.subtitle.setText(displayArtist + " - " + songString);
		holder.contextIcon.setOnClickListener(itemClickListener);
		// The icon is made visible on every bind so a recycled row always shows it.
		holder.contextIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public int getPositionForSection(int section) {
		// With no indexer yet, fast scroll has a single blank section at position 0.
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
		// super.newView inflates the layout passed to the constructor.
		View view = super.newView(context, cursor, parent);
		ListItemHolder holder = new ListItemHolder(this);
		holder.title = (TextView) view.findViewById(R.id.text1);
		// Selected TextViews can run a marquee if their layout ellipsizes that way.
		holder.title.setSelected(true);
		holder.subtitle = (TextView) view.findViewById(R.id.text2);
		holder.subtitle.setSelected(true);
		holder.playIcon = (ImageView) view.findViewById(R.id.icon);
		holder.contextIcon = (ImageView) view.findViewById(R.id.context_icon);
		view.setTag(holder);
		return view;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		return super.runQueryOnBackgroundThread(constraint);
	}
}
