/*
 * Turns drags on a track's seek bar into playback seeks. Touch start and touch stop toggle the
 * fragment's seeking flag and reset lastSeekTime and seekPosition. User moves in between seek the
 * playback service, at most once every 250 ms of elapsed time.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.os.RemoteException;
import android.os.SystemClock;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.custom.view.LandscapeModeSeekBar;
import com.mimevex.wiizmmusicplayer.custom.view.SeekBarListener;

class PlaybackSeekBarListener implements SeekBarListener {
	final LibraryTrackList fragment;
	
	PlaybackSeekBarListener(LibraryTrackList fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onStartTrackingTouch(LandscapeModeSeekBar landscapeModeSeekBar) {
		// Zero lets the first move of a drag seek immediately, since any elapsed time exceeds 250.
		fragment.lastSeekTime = 0;
		fragment.seeking = true;

	}

	@Override
	public void onProgressChanged(LandscapeModeSeekBar landscapeModeSeekBar,
			int progress, boolean fromUser) {
		// Progress changes not made by the user are ignored, and nothing happens without a bound
		// service.
		if (!fromUser || (MusicUtils.playbackService == null)) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		// throttle seeks to at most one every 250 ms
		if ((now - fragment.lastSeekTime) > 250) {
			fragment.lastSeekTime = now;
			// Progress is measured in thousandths of the duration, so a duration of 200000 at
			// progress 250 gives 50000.
			fragment.seekPosition = (fragment.duration * progress) / 1000L;

			try {
				MusicUtils.playbackService.seekTo(fragment.seekPosition);
			} catch (RemoteException ex) {
			}

			// Outside a drag, the bar is refreshed right away and seekPosition is reset to -1.
			if (!fragment.seeking) {
				LibraryTrackList.updateProgress(fragment,
						landscapeModeSeekBar);
				fragment.seekPosition = -1L;
			}
		}

	}

	@Override
	public void onStopTrackingTouch(LandscapeModeSeekBar landscapeModeSeekBar) {
		fragment.seekPosition = -1L;
		fragment.seeking = false;
	}

}
