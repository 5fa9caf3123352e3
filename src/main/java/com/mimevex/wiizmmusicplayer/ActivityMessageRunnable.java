/*
 * Runs on each service change. The now-playing bar is reloaded every time, but the blurred
 * background is rebuilt only when the audio id differs from the static lastTrackId, which is then
 * updated.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.RemoteException;

/**
 * Follows a change of the service's track, queue or play state: the now-playing bar, the
 * background art when the track changed, and the playlist tab.
 */
class ActivityMessageRunnable implements Runnable {
	final MainLibraryActivity activity;

	ActivityMessageRunnable(MainLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MusicPlaybackInterface service = MusicUtils.playbackService;
		if (service == null)
			return;
		try {
			long audioId = service.getAudioId();
			new CurrentTrackLoader(activity).execute(audioId);
			if (MainLibraryActivity.lastTrackId != audioId) {
				MainLibraryActivity.lastTrackId = audioId;
				new BackgroundBlurTask(activity, activity.rootLayout, activity.screenWidth, activity.screenHeight, true).execute(-1L, service.getAlbumId());
			}
		} catch (RemoteException ex) {
		}
		// Reached after a RemoteException too; only a missing service skips this refresh.
		activity.handler.post(new RefreshRunnable(activity));
	}
}
