/*
 * Cursor adapter for the queue and track list: it binds each row's title, artist and duration into
 * views cached in a ViewHolder, marks the row that is playing, and supplies fast-scroll sections
 * from an alphabet indexer. bindColumns re-resolves the column indexes whenever the cursor
 * changes. changeCursor keeps the activity's trackCursor in step with the adapter's cursor.
 * Filtering calls back into QueueListActivity.getTrackCursor with the shared QueueQueryHandler,
 * and reuses the current cursor when the filter text is unchanged.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class QueueCursorAdapter extends SimpleCursorAdapter implements SectionIndexer
{
	/**
	 * Reused by every bindView call to build the artist text without creating one String per row.
	 */
	private final StringBuilder builder = new StringBuilder();
	private final String unknownArtist;
	private final String unknownAlbum;

	int titleColumn;
	int artistColumn;
	int audioIdColumn;
	int durationColumn;

	/**
	 * When true, the playing row is found by queue position; otherwise it is found by audio id.
	 */
	boolean nowPlaying;
	/**
	 * When true and nowPlaying is false, no row is marked as playing.
	 */
	boolean positionMatch;

	private AlphabetIndexer indexer;
	QueueListActivity queueActivity = null;
	private QueueQueryHandler queryHandler;
	/**
	 * lastFilter counts only once hasFilter has been set by the first filter query.
	 */
	private String lastFilter = null;
	private boolean hasFilter = false;

	QueueCursorAdapter(Context context, QueueListActivity activity, int layout,
		Cursor cursor, String[] from, int[] to, boolean isNowPlaying,
		boolean matchPos) {
		super(context, layout, cursor, from, to);
		queueActivity = activity;
		bindColumns(cursor);
		nowPlaying = isNowPlaying;
		positionMatch = matchPos;
		unknownArtist = context.getString(R.string.unknown_artist_name);
		unknownAlbum = context.getString(R.string.unknown_album_name);
		// For fast search
		queryHandler = new QueueQueryHandler(this, context.getContentResolver());
	}

	private void bindColumns(Cursor cursor) {
		// A null cursor leaves the previous column indexes and indexer untouched.
		if (cursor != null) {
			titleColumn = cursor.getColumnIndexOrThrow(
				AudioColumns.TITLE);
			artistColumn = cursor.getColumnIndexOrThrow(AudioColumns.ARTIST);

			durationColumn = cursor.getColumnIndexOrThrow(
				AudioColumns.DURATION);

			// Playlist member cursors expose AUDIO_ID; other track cursors fall back to _ID.
			try
			{
				audioIdColumn = cursor.getColumnIndexOrThrow(
						MediaStore.Audio.Playlists.Members.AUDIO_ID);
			}
			catch (IllegalArgumentException ex)
			{
				audioIdColumn = cursor.getColumnIndexOrThrow(AudioColumns._ID);
			}

			// An existing indexer is moved to the new cursor. A new one is created only outside
			// edit mode and when no albumId is set; otherwise the indexer stays null and
			// getSections returns a single blank section.
			if (indexer != null)
				indexer.setCursor(cursor);
			else if (!queueActivity.editMode && queueActivity.albumId == null)
			{
				String alpha = queueActivity
					.getString(R.string.fast_scroll_alphabet);
				
				indexer = new KoreanAlphabetIndexer(cursor, titleColumn,
												alpha);
			}
		}//end of if @ cursor != null
	}
	
	public QueueQueryHandler getQueryHandler()
	{ return queryHandler; }

	public void setActivity(QueueListActivity queueListActivity) {
		queueActivity = queueListActivity;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder vh = (ViewHolder) view.getTag();
		cursor.copyStringToBuffer(titleColumn, vh.titleBuffer);
		vh.titleView.setText(vh.titleBuffer.data, 0,
			vh.titleBuffer.sizeCopied);

		// Duration is in milliseconds: 215000 gives 215 seconds for makeTimeString, and anything
		// under 1000 gives 0 and a blank field.
		int secs = cursor.getInt(durationColumn) / 1000;
		if (secs == 0)
			vh.durationView.setText("");
		else
			vh.durationView.setText(MusicUtils.makeTimeString(context, secs));

		final StringBuilder builder = this.builder;
		builder.delete(0, builder.length());

		String name = cursor.getString(artistColumn);
			// Null, or MediaStore's unknown marker, is shown as the localized unknown-artist text.
			if (name == null || name.equals(MediaStore.UNKNOWN_STRING))
			builder.append(unknownArtist);
		else
			builder.append(name);

		int len = builder.length();
		// The reused char array only grows, when this artist text is longer than it; it never
		// shrinks.
		if (vh.artistChars.length < len) {
			vh.artistChars = new char[len];
		}

		builder.getChars(0, len, vh.artistChars, 0);
		vh.artistView.setText(vh.artistChars, 0, len);

		ImageView iv = vh.iconView;

		// Stays -1 when the service is absent or the call fails, and -1 matches no cursor
		// position.
		long currentId = -1;

		// Queue position when showing the now-playing list, audio id otherwise
		if (MusicUtils.playbackService != null) {
			try {
				Log.i("QueueListActivity", "mIsNowPlaying: " + nowPlaying);
				if (nowPlaying) {
					currentId = MusicUtils.playbackService.getQueuePosition();
				} else {
					currentId = MusicUtils.playbackService.getAudioId();
				}
			} catch (RemoteException ex) {

			}
		}

		// Now-playing lists compare the row's cursor position with the queue position; other lists
		// compare the row's audio id unless positionMatch is set.
		if ((nowPlaying && cursor.getPosition() == currentId)
			|| (!nowPlaying && !positionMatch && cursor
			.getLong(audioIdColumn) == currentId)) {
			
			iv.setImageResource(R.drawable.ic_anim_stick_04);
								  
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.GONE);
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// A cursor that arrives while the activity is finishing is closed and replaced by null.
		if (queueActivity.isFinishing() && cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		// Only a different cursor is swapped in; CursorAdapter.changeCursor closes the old one,
		// and bindColumns refreshes the indexes for the new columns.
		if (cursor != queueActivity.trackCursor) {
			queueActivity.trackCursor = cursor;
			super.changeCursor(cursor);
			bindColumns(cursor);
		}
	}

	@Override
	public int getPositionForSection(int section) {
		return indexer != null ? indexer.getPositionForSection(section) : 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return indexer != null ? indexer.getSections() : new String[] { " " };
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = super.newView(context, cursor, parent);
		ImageView iv = (ImageView)v.findViewById(R.id.icon);
		// The generic icon is hidden; bindView toggles only the play indicator held in iconView.
		iv.setVisibility(ImageView.GONE);
		
		ViewHolder vh = new ViewHolder();
		vh.titleView = (TextView) v.findViewById(R.id.line1);
		vh.artistView = (TextView) v.findViewById(R.id.line2);
		vh.durationView = (TextView) v.findViewById(R.id.duration);
		vh.iconView = (ImageView) v.findViewById(R.id.play_indicator);

		vh.titleBuffer = new CharArrayBuffer(100);
		// Starting capacity only; bindView enlarges artistChars when the artist text is longer.
		vh.artistChars = new char[100 * 2];

		// bindView reads this tag, so it works only on views created here.
		v.setTag(vh);
		return v;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		String s = constraint != null ? constraint.toString() : null;
		Cursor c;
		
		// After the first filter, an unchanged constraint (both null, or equal text) reuses the
		// current cursor instead of querying again.
		if (hasFilter
			&& ((s == null && lastFilter == null) || (s != null && s
			.equals(lastFilter)))) {
			c = getCursor();
		} else {
			c = queueActivity.getTrackCursor(queryHandler, s, false);
			lastFilter = s;
			hasFilter = true;
		}
		return c;
	}
}
