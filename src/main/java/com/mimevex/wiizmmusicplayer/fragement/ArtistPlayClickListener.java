/*
 * Handles a tap on an artist cell's play icon. It looks up the artist's song ids from holder.id,
 * then either starts them all with a frame animation on the icon or toggles the playback service.
 * Remote failures from the service are caught and dropped, leaving playback as it was.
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

/**
 * Play-icon handler for an artist cell. If the current track is among the artist's tracks, the tap
 * toggles pause and play. Otherwise it plays all the artist's tracks from the first.
 */
class ArtistPlayClickListener implements View.OnClickListener {
    final ArtistGridAdapter adapter;
    private final GridItemHolder holder;

    ArtistPlayClickListener(ArtistGridAdapter adapter, GridItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

        public void onClick(View v) {
        try {
            // holder.id is read at tap time, so the id is whatever the holder holds at that
            // moment.
            long[] ids = MusicUtils.getSongListForArtist(this.adapter.fragment.getActivity(), this.holder.id);
            // A negative binarySearch result means the current track is not found. The search
            // assumes the id array is sorted ascending.
            if (Arrays.binarySearch(ids, MusicUtils.getCurrentAudioId()) < 0) {
                ((ImageView) v).setImageResource(R.anim.music_play_frame);
                AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) v).getDrawable();
                if (frameAnimation != null)
                    frameAnimation.start();
                MusicUtils.playAll(this.adapter.fragment.getActivity(), ids, 0, false);
            } else {
                // When the artist is already playing, the icon takes the playing state before the
                // toggle below.
                MusicUtils.setPlayingIcon((ImageView) v);
                if (MusicUtils.playbackService.isPlaying()) {
                    // Pausing fades by default when the preference has never been set.
                    if (MusicUtils.getBooleanPreference(this.adapter.fragment.getActivity(), PreferenceKey.SOUND_PLAY_PAUSE_FADE_EFFECT.getKey(), true)) {
                        MusicUtils.playbackService.pauseWithFade();
                        return;
                    } else {
                        MusicUtils.playbackService.pause();
                        return;
                    }
                }

                // Reached only when the service is not playing, so the current song resumes
                // instead of restarting the list.
                MusicUtils.playbackService.play();
            }
        } catch (RemoteException e) {
        }
    }
}
