/*
 * Writes a new rating into an audio file's tag and records it in the app database's "popular"
 * custom playlist. The rating, file path and track id are read from the bundle.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Bundle;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.util.AudioTagUtil;

class RatingSaveTask implements Runnable {
	final PlaybackActivity activity;
	private final Bundle bundle;
	RatingSaveTask(PlaybackActivity activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		if (bundle!= null) {
			try {
				int rating = bundle.getInt("rating");
				AudioTagUtil.setRating(AudioTagUtil.readAudioFile(bundle.getString("data")), rating);
				MusicApplication application = (MusicApplication) activity.getApplicationContext();
				application.getDatabase().insertOrUpdateCustomPlaylist(activity, "popular", bundle.getLong("musicId"), String.valueOf(rating));
			} catch (Exception e) { 
				Log.w("PlaybackActivity", "ID3 TAG set rating info "+e.getMessage());
			}
		}
	}
}
