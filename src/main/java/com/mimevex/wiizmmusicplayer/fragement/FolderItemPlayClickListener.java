/*
 * Handles taps on a folder row's play icon. A tap on a folder other than the last one started
 * swaps the icon to an animated frame drawable and plays that folder's song ids from the first
 * track. A repeat tap on the same folder toggles between pause and play instead. The fragment's
 * currentName and pendingName fields record which folder is selected and which one was last
 * started.
 */
package com.mimevex.wiizmmusicplayer.fragement;

import android.graphics.drawable.AnimationDrawable;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.mimevex.wiizmmusicplayer.MusicUtils;
import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.PreferenceKey;

class FolderItemPlayClickListener implements View.OnClickListener {
	final FolderListAdapter adapter;
	
	FolderItemPlayClickListener(FolderListAdapter adapter,FolderItem item){
		this.adapter=adapter;
		this.item=item;
	}
	private final FolderItem item;

	@Override
	public void onClick(View v) {
		try {

			adapter.fragment.currentName = item.getPath();
			long[] folderSongs = MusicUtils.getSongListForFolder(adapter.fragment
					.getActivity(), adapter.fragment.currentName);
			// When pendingName already equals currentName, this folder was started before, so the
			// tap acts as play/pause.
			if (!adapter.fragment.currentName.equals(adapter.fragment.pendingName)) {
				adapter.fragment.pendingName = adapter.fragment.currentName;
				((ImageView) v)
						.setImageResource(R.anim.music_play_frame);
				AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) v)
						.getDrawable();
				// The frame animation starts only if the ImageView actually holds a drawable.
				if (frameAnimation != null) {
					frameAnimation.start();
				}

				MusicUtils.playAll(adapter.fragment.getActivity(), folderSongs, 0, false);

			} else {
				 MusicUtils.setPlayingIcon((ImageView) v);

				if (MusicUtils.playbackService.isPlaying()) {
					if (MusicUtils.getBooleanPreference(
							adapter.fragment.getActivity(),
							PreferenceKey.SOUND_PLAY_PAUSE_FADE_EFFECT
									.getKey(), true)) {
						// The preference defaults to true, so pausing fades out unless the user
						// turned the effect off.
						MusicUtils.playbackService.pauseWithFade();
					} else {
						MusicUtils.playbackService.pause();
					}
				} else {
					MusicUtils.playbackService.play();
				}
			}

		} catch (RemoteException e) {
			// Remote call failures are only logged, and fields set before the failure keep their
			// new values.
			Log.e("FolderListFragment",
					"icon Click Error! >> " + e.getMessage(), e);
		}
	}
}
