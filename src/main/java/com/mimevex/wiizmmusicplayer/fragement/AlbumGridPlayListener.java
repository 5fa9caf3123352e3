/*
 * Handles the play icon of one grid cell. It loads the album's song ids and checks whether the
 * current track is among them. If the track is not found, it starts an animated icon and plays the
 * album. If it is found, it toggles the playback service between pause and play. A RemoteException
 * from the service is caught and dropped.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.graphics.drawable.AnimationDrawable;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PreferenceKey;
import com.mimevex.wiizmmusicplayer.R;

import java.util.Arrays;

class AlbumGridPlayListener implements View.OnClickListener {

	final AlbumGridAdapter adapter;
	private final AlbumGridHolder holder;

	AlbumGridPlayListener(AlbumGridAdapter adapter, AlbumGridHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		try {
			long[] ids = MusicUtils.getSongListForAlbum(adapter.host.getActivity(), holder.albumId);
			// A negative binarySearch result means the current audio id was not found in the
			// album's ids.
			if (Arrays.binarySearch(ids, MusicUtils.getCurrentAudioId()) < 0) {
				((ImageView) v).setImageResource(R.anim.music_play_frame);
				// The play_frame resource is set as the image so getDrawable returns it as a frame
				// animation; the null check guards the start call.
				AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) v)
						.getDrawable();
				if (frameAnimation != null) {
					frameAnimation.start();
				}
				MusicUtils.playAll(adapter.host.getActivity(), ids,
						0, false);
			} else {
				MusicUtils.setPlayingIcon((ImageView) v);
				if (MusicUtils.playbackService.isPlaying()) {
					// The fade preference defaults to true when unset, so pausing fades unless the
					// user turned it off.
					if (MusicUtils.getBooleanPreference(adapter.host.getActivity(), PreferenceKey.SOUND_PLAY_PAUSE_FADE_EFFECT.getKey(), true))
						MusicUtils.playbackService.pauseWithFade();
					else
						MusicUtils.playbackService.pause();
				} else
					MusicUtils.playbackService.play();
			}
		} catch (RemoteException e) {
		}
	}
}
