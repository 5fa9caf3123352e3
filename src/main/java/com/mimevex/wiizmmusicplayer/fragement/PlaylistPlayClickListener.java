/*
 * Handles a tap on a playlist row's play icon. The playlist id in the icon's tag picks the song
 * source, and the result either starts that list or toggles pause on the list already current. Ids
 * -1, -4, -5 and -6 map to all songs and to the popular, recently played and never played lists in
 * the app database. Every other id is read as a MediaStore playlist. The id is written to the
 * fragment's selectedId and, when playback starts, to currentPlaylistId, which later taps compare
 * against.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.graphics.drawable.AnimationDrawable;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import com.mimevex.wiizmmusicplayer.MusicApplication;
import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PreferenceKey;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.service.MjPlayerDatabase;

class PlaylistPlayClickListener implements View.OnClickListener {
	final PlaylistCursorAdapter adapter;
	
	PlaylistPlayClickListener(PlaylistCursorAdapter a) {
		adapter = a;
	}
	
	@Override
	public void onClick(View v) {
		try {
			adapter.fragment.selectedId = (Long) v.getTag();
			long[] list = null;
			// Negative ids mark the built-in playlists
			if (adapter.fragment.selectedId == -1L) {
				list = MusicUtils.getAllSongIds(adapter.fragment.getActivity());
			} else if (adapter.fragment.selectedId == -4L) {
				final MjPlayerDatabase db = ((MusicApplication) adapter.fragment.getActivity().getApplicationContext()).getDatabase();
				list = MusicUtils.getPlaylistSongs(db, "popular");
			} else if (adapter.fragment.selectedId == -5L) {
				final MjPlayerDatabase db = ((MusicApplication) adapter.fragment.getActivity().getApplicationContext()).getDatabase();
				list = MusicUtils.getPlaylistSongs(db, "recentlyplayed");
			} else if (adapter.fragment.selectedId == -6L) {
				final MjPlayerDatabase db = ((MusicApplication) adapter.fragment.getActivity().getApplicationContext()).getDatabase();
				list = MusicUtils.getPlaylistSongs(db, "donteverplayed");
			} else{
				list = MusicUtils.getSongsForPlaylist(adapter.fragment.getActivity(), adapter.fragment.selectedId);
			}
			// A null or empty list does nothing, so currentPlaylistId stays unchanged.
			if (list != null && list.length > 0) {
				// A different playlist restarts playback from index 0 with the new list; a tap on
				// the current one only toggles play and pause.
				if (adapter.fragment.selectedId != adapter.fragment.currentPlaylistId) {
					adapter.fragment.currentPlaylistId = adapter.fragment.selectedId;
					// Only ids outside the built-in set swap in the animated playing frames on the
					// tapped icon.
					if (adapter.fragment.selectedId != -1L && adapter.fragment.selectedId != -4L
							&& adapter.fragment.selectedId != -5L
							&& adapter.fragment.selectedId != -6L) {
						((ImageView) v).setImageResource(R.anim.music_play_frame);
						AnimationDrawable animation = (AnimationDrawable) ((ImageView) v).getDrawable();
						if (animation != null) {
							animation.start();
						}
					}
					MusicUtils.playAll(adapter.fragment.getActivity(), list, 0, false);
				} else {
					MusicUtils.setPlayingIcon((ImageView) v);
					if (MusicUtils.playbackService.isPlaying()) {
						// Pausing fades out unless the fade preference is turned off; it defaults
						// to on.
						boolean fadePlayPause = MusicUtils.getBooleanPreference(adapter.fragment.getActivity(),
								PreferenceKey.SOUND_PLAY_PAUSE_FADE_EFFECT.getKey(), true);
						if (fadePlayPause) {
							MusicUtils.playbackService.pauseWithFade();
						} else {
							MusicUtils.playbackService.pause();
						}
					} else {
						MusicUtils.playbackService.play();
					}
				}
			}
		} catch (RemoteException ex) {
		}
	}
}
