/*
 * Handles taps on a genre item's play icon. A tap on a genre other than the fragment's
 * playingGenreId records it as playing, swaps the icon to a started frame animation and plays the
 * genre's tracks from the first. A tap on the same genre sets the playing icon and pauses or
 * resumes the playback service.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.graphics.drawable.AnimationDrawable;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.PreferenceKey;
import com.mimevex.wiizmmusicplayer.R;

class PlayClickListener implements View.OnClickListener {
	private final ItemHolder holder;
	final GenreGridAdapter owner;

	PlayClickListener(GenreGridAdapter adapter, ItemHolder holder) {
		this.owner = adapter;
		this.holder = holder;
	}

	public void onClick(View v) {
		// A RemoteException from any playback service call is caught and ignored, so the icon may
		// already have changed.
		try {
			this.owner.fragment.selectedGenreId = this.holder.itemId;
			long[] ids = MusicUtils.getSongListForGenre(this.owner.fragment.getActivity(), this.owner.fragment.selectedGenreId);
			// Recording playingGenreId here sends the next tap on the same genre down the
			// pause-or-resume path below.
			if (this.owner.fragment.selectedGenreId != this.owner.fragment.playingGenreId) {
				this.owner.fragment.playingGenreId = this.owner.fragment.selectedGenreId;
				((ImageView) v).setImageResource(R.anim.music_play_frame);
				AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) v).getDrawable();
				if (frameAnimation != null)
					frameAnimation.start();
				MusicUtils.playAll(this.owner.fragment.getActivity(),ids, 0,false);
				return;
			}
			// same genre tapped again: toggle play/pause
			MusicUtils.setPlayingIcon((ImageView) v);
			if (MusicUtils.playbackService.isPlaying()) {
				// Fades out on pause unless the preference is set to false; an unset preference
				// counts as true.
				if (MusicUtils.getBooleanPreference(this.owner.fragment.getActivity(), PreferenceKey.SOUND_PLAY_PAUSE_FADE_EFFECT.getKey(), true)) {
					MusicUtils.playbackService.pauseWithFade();
					return;
				}
				MusicUtils.playbackService.pause();
				return;
			}
			MusicUtils.playbackService.play();
		} catch (RemoteException e) {
		}
	}
}
