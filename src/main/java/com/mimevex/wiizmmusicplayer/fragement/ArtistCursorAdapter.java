/*
 * Binds each artist row from a cursor with _id, artist, album-count and track-count columns and
 * answers fast-scroll section queries through a KoreanAlphabetIndexer. bindCursorColumns caches
 * the column indices and points the indexer at the cursor. It runs in the constructor and must run
 * again before each new cursor is swapped in. Taps on the two row icons come back to onClick,
 * which re-reads the row by its tagged position and either fills the fragment's selection fields
 * and opens its context dialog, or starts or toggles playback.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.KoreanAlphabetIndexer;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PreferenceKey;
import com.mimevex.wiizmmusicplayer.R;

import java.util.Arrays;

/**
 * List adapter over the artist cursor of ArtistCursorLoader: name, album and song counts, a play
 * icon and a context icon (both tagged with the row position), sections from a KoreanAlphabetIndexer.
 */
class ArtistCursorAdapter extends SimpleCursorAdapter implements SectionIndexer, View.OnClickListener {

	final ArtistListFragment fragment;
	private int idColumn;
	private int artistColumn;
	private int albumCountColumn;
	private int trackCountColumn;
	/**
	 * Null until the first non-null cursor arrives; the SectionIndexer methods fall back while it
	 * is null.
	 */
	private KoreanAlphabetIndexer indexer;
	private final String alphabet;

	ArtistCursorAdapter(ArtistListFragment fragment, final Context context,
			final FragmentActivity activity, final ArtistListFragment fragment2, final int layout,
			final Cursor cursor, final String[] from, final int[] to, final int flags) {
		super(context, layout, cursor, from, to, flags);
		this.fragment = fragment;
		// Read once; the indexer keeps this alphabet for its whole life.
		alphabet = context.getString(R.string.fast_scroll_alphabet);
		bindCursorColumns(cursor);
	}

	/**
	 * Call before swapCursor with a new cursor.
	 */
	void bindCursorColumns(Cursor cursor) {
		// A null cursor leaves the previous indices and indexer as they were.
		// getColumnIndexOrThrow throws IllegalArgumentException if any of the four columns is
		// missing.
		if (cursor != null) {
			idColumn = cursor.getColumnIndexOrThrow("_id");
			artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);
			albumCountColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
			trackCountColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
			if (indexer != null) {
				// Reusing the indexer keeps its section setup and only changes the cursor it
				// reads.
				indexer.setCursor(cursor);
			} else {
				indexer = new KoreanAlphabetIndexer(cursor, artistColumn,
						alphabet);
			}
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String artist = cursor.getString(artistColumn);
		((TextView) view.findViewById(R.id.text1)).setText(artist == null
				|| artist.equals(MediaStore.UNKNOWN_STRING) ? context.getString(R.string.unknown_artist_name) : artist);
		int albums = cursor.getInt(albumCountColumn);
		((TextView) view.findViewById(R.id.text2)).setText(
				context.getResources().getQuantityString(R.plurals.Nalbums, albums, albums) + " - "
						+ MusicUtils.makeSongCountLabel(context, cursor.getInt(trackCountColumn)));
		ImageView playIcon = (ImageView) view.findViewById(R.id.icon);
		playIcon.setImageResource(R.drawable.ic_av_play_over_video);
		View contextIcon = view.findViewById(R.id.context_icon);
		// The tags hold the row position, not an id, so onClick re-reads the row. Views are
		// recycled, so tags and listeners are reset on every bind.
		playIcon.setTag(cursor.getPosition());
		contextIcon.setTag(cursor.getPosition());
		playIcon.setOnClickListener(this);
		contextIcon.setOnClickListener(this);
	}

	/**
	 * The context icon opens the row menu for the artist. The play icon starts the artist's songs,
	 * or toggles play and pause when the playing song is one of them.
	 */
	@Override
	public void onClick(View v) {
		// getItem moves the cursor to the tagged position and returns it, so the column reads
		// below see that row.
		Cursor cursor = (Cursor) getItem((Integer) v.getTag());
		long artistId = cursor.getLong(idColumn);
		if (v.getId() == R.id.context_icon) {
			fragment.artistId = String.valueOf(artistId);
			fragment.artistName = cursor.getString(artistColumn);
			// allArtists is true for a null name or the media store's unknown marker.
			fragment.allArtists = fragment.artistName == null || fragment.artistName.equals(MediaStore.UNKNOWN_STRING);
			fragment.contextDialog.setMenuItem(fragment);
			// Anchored to the icon's grandparent, two levels up from the icon.
			fragment.contextDialog.showAnchored((View) v.getParent().getParent());
			return;
		}
		long[] ids = MusicUtils.getSongListForArtist(fragment.getActivity(), artistId);
		try {
			// binarySearch expects ids sorted ascending. A negative result means the playing song
			// is not the artist's, so all of the artist's songs play from the first.
			if (Arrays.binarySearch(ids, MusicUtils.getCurrentAudioId()) < 0) {
				MusicUtils.playAll(fragment.getActivity(), ids, 0, false);
			} else if (!MusicUtils.playbackService.isPlaying()) {
				MusicUtils.playbackService.play();
			} else if (MusicUtils.getBooleanPreference(fragment.getActivity(), PreferenceKey.SOUND_PLAY_PAUSE_FADE_EFFECT.getKey(), true)) {
				MusicUtils.playbackService.pauseWithFade();
			} else {
				MusicUtils.playbackService.pause();
			}
		} catch (RemoteException e) {
		}
		// Runs after every branch, including when a remote call threw and the exception was
		// swallowed.
		MusicUtils.setPlayingIcon((ImageView) v);
	}

	@Override
	public int getPositionForSection(int section) {
		return indexer != null ? indexer.getPositionForSection(section) : 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return indexer != null ? indexer.getSectionForPosition(position) : 0;
	}

	@Override
	public Object[] getSections() {
		// Before any cursor, a single blank section is offered.
		return indexer != null ? indexer.getSections() : new String[] { " " };
	}
}
