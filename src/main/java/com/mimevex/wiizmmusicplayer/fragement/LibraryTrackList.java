/*
 * Ties the track rows to the player. LibraryTrackFragment hands cursors to ListHolder.bindCursor
 * directly or runs queries through queryHandler. bindView shows the seek bar on the row that is
 * playing now and asks applyProgress for an immediate update. updateProgress writes the bar from
 * the service's position and returns the delay to the next update. The seek fields are shared with
 * the PlaybackSeekBarListener that each row receives.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.custom.view.LandscapeModeSeekBar;

/**
 * The list part of LibraryTrackFragment: the track rows, the track query, and the seek bar of the
 * playing row. Column 0 of a bound cursor is the track id.
 */
class LibraryTrackList {
	final LibraryTrackFragment libraryFragment;
	final Context context;
	final ListHolder listHolder;
	final Handler progressHandler = new ProgressUpdateHandler(this);
	final TrackQueryHandler queryHandler;

	/**
	 * While seeking is true, updateProgress leaves the bar alone. A seekPosition of 0 or more is
	 * shown instead of the service's position.
	 */
	long lastSeekTime;
	boolean seeking;
	// -1 while no seek is pending
	long seekPosition = -1L;
	long duration;

	LibraryTrackList(LibraryTrackFragment libraryFragment, ListView listView) {
		this.libraryFragment = libraryFragment;
		// The context is the fragment's activity, so the list must be built while the fragment is
		// attached.
		this.context = libraryFragment.getActivity();
		this.listHolder = new ListHolder(listView);
		this.queryHandler = new TrackQueryHandler(this, context.getContentResolver());
	}

	/**
	 * Shows the playing position on the bar. Returns the delay to the next update, or -1 to stop
	 * when the bar is hidden, nothing plays, or the service is gone.
	 */
	static long updateProgress(LibraryTrackList fragment, LandscapeModeSeekBar seekBar) {
		if (MusicUtils.playbackService == null || seekBar.getVisibility() != View.VISIBLE) {
			return -1;
		}
		try {
			long pos = fragment.seekPosition < 0 ? MusicUtils.playbackService.getPosition() : fragment.seekPosition;
			fragment.duration = MusicUtils.playbackService.getDuration();
			if (fragment.duration > 0 && !fragment.seeking) {
				// The bar runs from 0 to 1000, matching setMaxProgress. For example, pos 30000 of
				// duration 120000 gives 250, and a pos past the end is clamped to 1000. The long
				// multiply avoids int overflow.
				seekBar.setProgress((int) (1000L * Math.min(pos, fragment.duration) / fragment.duration));
			}
			// While playing, the bar is refreshed every 500 ms. When paused or stopped, updates
			// stop.
			return MusicUtils.playbackService.isPlaying() ? 500 : -1;
		} catch (RemoteException ex) {
			return -1;
		}
	}

	/** Schedules the bar's next update after delay ms, replacing any pending one. */
	static void applyProgress(LibraryTrackList fragment, LandscapeModeSeekBar seekBar, long delay) {
		Message msg = fragment.progressHandler.obtainMessage(1, seekBar);
		// Only one update is ever pending, for the bar given last. The message obtained above is
		// not queued yet, so the removal does not affect it.
		fragment.progressHandler.removeMessages(1);
		fragment.progressHandler.sendMessageDelayed(msg, delay);
	}

	/** The list's adapter; it keeps the list it fills. */
	final class ListHolder extends CursorAdapter {
		final ListView listView;
		private int titleColumn, artistColumn, albumColumn, durationColumn;

		ListHolder(ListView listView) {
			// Starts with no cursor and flags 0. bindCursor supplies the data later.
			super(context, null, 0);
			this.listView = listView;
		}

		/**
		 * Shows the cursor's tracks. The first pass of a query also moves the list to the playing
		 * track; the full pass that may follow keeps the place.
		 */
		void bindCursor(Cursor cursor, boolean firstPass) {
			// Indices are looked up for each cursor because column 0 differs by source. A cursor
			// without these columns throws here.
			titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
			artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
			albumColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM);
			durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
			// changeCursor closes the cursor it replaces.
			changeCursor(cursor);
			if (firstPass) {
				long playing = MusicUtils.getCurrentAudioId();
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					if (cursor.getLong(0) == playing) {
						// setSelection counts header views, so the cursor index is shifted by
						// their number.
						listView.setSelection(cursor.getPosition() + listView.getHeaderViewsCount());
						break;
					}
				}
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.list_item_track, parent, false);
			TrackItemHolder holder = new TrackItemHolder(LibraryTrackList.this);
			holder.rowView = view;
			holder.titleView = (TextView) view.findViewById(R.id.text1);
			holder.subtitleView = (TextView) view.findViewById(R.id.text2);
			holder.durationView = (TextView) view.findViewById(R.id.duration);
			holder.playIndicator = (ImageView) view.findViewById(R.id.play_indicator);
			holder.contextIcon = (ImageView) view.findViewById(R.id.context_icon);
			holder.seekBar = (LandscapeModeSeekBar) view.findViewById(R.id.track_seekbar);
			// Must stay 1000 to match the scale updateProgress uses.
			holder.seekBar.setMaxProgress(1000);
			// Listeners are attached once, when a row is inflated, not on each bind.
			holder.seekBar.setOnSeekBarChangeListener(new PlaybackSeekBarListener(LibraryTrackList.this));
			view.findViewById(R.id.track_content).setOnClickListener(new TrackRowClickListener(LibraryTrackList.this));
			holder.contextIcon.setOnClickListener(new TrackRowActionClickListener(LibraryTrackList.this));
			view.setTag(holder);
			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TrackItemHolder holder = (TrackItemHolder) view.getTag();
			holder.trackId = cursor.getLong(0);
			holder.title = cursor.getString(titleColumn);
			holder.artist = cursor.getString(artistColumn);
			holder.album = cursor.getString(albumColumn);
			holder.titleView.setText(holder.title);
			holder.subtitleView.setText(holder.artist + " - " + holder.album);
			// Durations are divided by 1000 before formatting, so 215000 becomes 215.
			holder.durationView.setText(MusicUtils.makeTimeString(context, cursor.getLong(durationColumn) / 1000));
			// The playing row shows the play icon and its seek bar.
			if (holder.trackId == MusicUtils.getCurrentAudioId()) {
				holder.playIndicator.setVisibility(View.VISIBLE);
				MusicUtils.setPlayingIcon(holder.playIndicator);
				holder.seekBar.setVisibility(View.VISIBLE);
				// A delay of 0 updates the bar at once. Any update pending for another row's bar
				// is replaced.
				applyProgress(LibraryTrackList.this, holder.seekBar, 0);
			} else {
				holder.playIndicator.setVisibility(View.GONE);
				// A hidden bar makes updateProgress return -1, so pending updates for this row
				// stop.
				holder.seekBar.setVisibility(View.GONE);
			}
		}
	}
}
