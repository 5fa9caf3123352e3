/*
 * Binds genre rows from a media store cursor and acts on taps on their icons, with the adapter
 * itself as the click listener. bindView marks the row whose id equals the static
 * GenreListFragment.currentGenreId as playing. onClick reads the row back through the position
 * tag. It then either stores the selection in the fragment and shows its context menu, or starts
 * or toggles playback and updates currentGenreId.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.MediaStore.Audio;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PreferenceKey;
import com.mimevex.wiizmmusicplayer.R;

/**
 * List adapter over the media store genres: name, a play icon and a context icon. Both icons carry
 * their row's position as tag.
 */
class GenreListAdapter extends SimpleCursorAdapter implements View.OnClickListener {

	final GenreListFragment fragment;
	/**
	 * Cached column indices that are read on every bind and click. They stay as they were until
	 * initColumnIndices runs on a cursor.
	 */
	private int idColumn;
	private int nameColumn;

	GenreListAdapter(GenreListFragment fragment, final Context context,
			final FragmentActivity activity, final GenreListFragment fragment2, final int layout,
			final Cursor cursor, final String[] from, final int[] to, final int flags) {
		super(context, layout, cursor, from, to, flags);
		this.fragment = fragment;
		initColumnIndices(cursor);
	}

	/**
	 * Call before swapCursor with a new cursor.
	 */
	public void initColumnIndices(Cursor cursor) {
		// With a null cursor the indices keep their last values, which are 0 before any cursor has
		// been seen.
		if (cursor != null) {
			idColumn = cursor.getColumnIndexOrThrow(Audio.Genres._ID);
			nameColumn = cursor.getColumnIndexOrThrow(Audio.Genres.NAME);
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.text1)).setText(cursor.getString(nameColumn));
		view.findViewById(R.id.text2).setVisibility(View.GONE);
		ImageView playIcon = (ImageView) view.findViewById(R.id.icon);
		if (GenreListFragment.currentGenreId == cursor.getInt(idColumn)) {
			MusicUtils.setPlayingIcon(playIcon);
		} else {
			playIcon.setImageResource(R.drawable.ic_av_play_over_video);
		}
		View contextIcon = view.findViewById(R.id.context_icon);
		// The cursor position is tagged rather than the genre id, so onClick reads the row's
		// current data again through getItem.
		playIcon.setTag(cursor.getPosition());
		contextIcon.setTag(cursor.getPosition());
		playIcon.setOnClickListener(this);
		contextIcon.setOnClickListener(this);
	}

	/**
	 * The context icon opens the row menu for the genre. The play icon starts the genre from its
	 * first track, or toggles play and pause when it is the playing genre.
	 */
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// getItem moves the adapter's cursor to position and returns that cursor. The reads below
		// are therefore from the tapped row.
		Cursor cursor = (Cursor) getItem(position);
		int genreId = cursor.getInt(idColumn);
		if (v.getId() == R.id.context_icon) {
			// The row is the icon's grandparent, so this depends on the icon sitting exactly two
			// levels below the row in the layout.
			View row = (View) v.getParent().getParent();
			fragment.selectedGenreId = genreId;
			fragment.selectedPosition = position;
			fragment.selectedName = cursor.getString(nameColumn);
			// The selection is stored in the fragment before the menu shows, so the menu actions
			// act on this genre.
			fragment.contextMenu.setMenuItem(fragment);
			fragment.contextMenu.showAnchored(row);
			return;
		}
		try {
			// Picking another genre, or having no service, replaces the queue with the genre's
			// songs starting at index 0. Only a tap on the current genre toggles play and pause.
			if (genreId != GenreListFragment.currentGenreId || MusicUtils.playbackService == null) {
				GenreListFragment.currentGenreId = genreId;
				MusicUtils.playAll(fragment.getActivity(), MusicUtils.getSongListForGenre(fragment.getActivity(), genreId), 0, false);
			} else if (!MusicUtils.playbackService.isPlaying()) {
				MusicUtils.playbackService.play();
			} else if (MusicUtils.getBooleanPreference(fragment.getActivity(), PreferenceKey.SOUND_PLAY_PAUSE_FADE_EFFECT.getKey(), true)) {
				MusicUtils.playbackService.pauseWithFade();
			} else {
				MusicUtils.playbackService.pause();
			}
		} catch (RemoteException e) {
		}
		// Runs after every play branch, including pause and a swallowed RemoteException. Other
		// rows change only on their next bind.
		MusicUtils.setPlayingIcon((ImageView) v);
	}
}
