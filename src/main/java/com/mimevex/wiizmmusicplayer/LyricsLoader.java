/*
 * Reads lyrics and rating from the audio file's tag off the UI thread, then shows them.
 * doInBackground returns a two-element array of lyrics text and raw rating string. When there is
 * no path or reading fails, it returns the no-lyrics string and "0" instead. onPostExecute builds
 * the lyrics overlay on first use, fills it, and pushes the rating into the rating bar and its
 * listener. The overlay views are kept in activity fields and reused by later runs.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.util.ContextUtil;
import com.mimevex.wiizmmusicplayer.util.AudioTagUtil;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

class LyricsLoader extends AsyncTask {
	final PlaybackActivity activity;
	public LyricsLoader(PlaybackActivity activity) {
		this.activity = activity;
	}
	/**
	 * Takes the file path as the first argument.
	 */
	protected String[] loadLyrics(String... params) {
	        String[] result = null;
                String lyrics = null;
                String rating = null;
                String audioPath = params[0];
                if (audioPath != null) {
                        try {
                                Tag tag = AudioTagUtil.readAudioFile(audioPath).getTag();
                                lyrics = tag.getFirst(FieldKey.LYRICS);
                                // Blank lyrics, such as whitespace only, also get the placeholder
                                // text.
                                if (lyrics == null || (lyrics != null && lyrics.trim().length() == 0)) {
                                        lyrics = activity.getResources().getString(R.string.no_album_lyrics);
                                }
                                // The rating is passed on unparsed; showLyrics converts it.
                                rating = tag.getFirst(FieldKey.RATING);
                                result = new String[] { lyrics, rating };
                        } catch (Exception e) {
                                result = new String[] { activity.getResources().getString(R.string.no_album_lyrics), "0" };
                        }
                } else {
                        result = new String[] { activity.getResources().getString(R.string.no_album_lyrics), "0" };
                }
		return result;
	}
	protected void showLyrics(String[] result) {
		if (result != null) {
			if (activity.lyricLayer == null) {
				LayoutInflater layoutInflater = ContextUtil.getLayoutInflater(activity);
				View layout = activity.findViewById(R.id.track_info);
				activity.lyricLayer = (FrameLayout)layoutInflater.inflate(R.layout.playback_lyric_layout, null);
				// The top padding places the lyrics below the track info view, at its bottom edge
				// plus UiUtil.dpToPx(activity, 20).
				activity.lyricLayer.setPadding(0, layout.getBottom() + UiUtil.dpToPx(activity, 20), 0, activity.lyricLayer.getPaddingBottom());
				activity.lyricScrollView = (ScrollView)activity.lyricLayer.findViewById(R.id.lyrics_layout);
				// Without the scroll view the layer is never added and lyricTextView stays null, so no
				// text is set below.
				if (activity.lyricScrollView != null) {
					activity.getWindow().addContentView(activity.lyricLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					activity.lyricTextView = (TextView)activity.lyricScrollView.findViewById(R.id.lyrics_textview);
					activity.lyricCloseButton = (ImageButton)activity.lyricLayer.findViewById(R.id.close_lyric_btn);
					activity.lyricCloseButton.setOnClickListener(new CloseLyricsClickListener(this));
				}
			}
			if (activity.lyricTextView != null) {
				activity.lyricTextView.setText(result[0]);
				// The visibility flag is read from the saved preference, defaulting to false,
				// before setLyricVisibility is called with true.
				activity.lyricVisible = MusicUtils.getBooleanPreference(activity, PreferenceKey.UI_LYRICVIEW_VISIBLE.getKey(), false);
				activity.setLyricVisibility(activity.lyricLayer, true);
			}
			if (activity.ratingBar != null) {
				try {
					activity.ratingBar.setProgress(AudioTagUtil.parseRating(result[1]));
				} catch (NumberFormatException e) {
					activity.ratingBar.setProgress(0);
				}
				// The listener is called by hand with fromUser set to true, so it handles the
				// loaded rating the same way as a user change.
				activity.ratingBar.getOnRatingBarChangeListener().onRatingChanged(activity.ratingBar, activity.ratingBar.getProgress(), true);
			}
		}
	}
	@Override
	protected Object doInBackground(Object... params) {
		return loadLyrics((String[])params);
	}
	@Override
	protected void onPostExecute(Object result) {
		showLyrics((String[])result);
	}
}
