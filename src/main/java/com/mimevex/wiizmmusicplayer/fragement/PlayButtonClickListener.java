/*
 * Handles the play icon of an album list row by loading the album's track ids. If the current
 * track is among them, the click toggles playback, pausing with a fade when that preference is on
 * (it defaults to true). Otherwise the icon shows a frame animation and the whole album plays from
 * its first track.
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

class PlayButtonClickListener implements View.OnClickListener {
    private final ListItemHolder holder;
    final AlbumListAdapter adapter;

    PlayButtonClickListener(AlbumListAdapter adapter, ListItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onClick(View v) {
        // A RemoteException from the playback service is swallowed, and the icon stays as it was
        // already set.
        try {
            long[] ids = MusicUtils.getSongListForAlbum(adapter.fragment.getActivity(), holder.id);
            // Arrays.binarySearch returns a non-negative index only when it reports the current id
            // as found, so > -1 means this album holds the playing track.
            if (Arrays.binarySearch(ids, MusicUtils.getCurrentAudioId()) > -1) {

                MusicUtils.setPlayingIcon((ImageView) v);
                // 재생중인/현재 트랙이 Album의 Track 리스트에 있을 경우...
                // 여기서 재생 Flag 체크하여 재생/일시중지
                if (MusicUtils.playbackService.isPlaying()) {
                    if (MusicUtils.getBooleanPreference(adapter.fragment.getActivity(), PreferenceKey.SOUND_PLAY_PAUSE_FADE_EFFECT.getKey(), true)) {
                        MusicUtils.playbackService.pauseWithFade();
                        return;
                    }

                    MusicUtils.playbackService.pause();
                } else {
                    MusicUtils.playbackService.play();
                }

            }
            else
            {
                // 다른 앨범 아트를 클릭했을 경우..
                ((ImageView) v).setImageResource(R.anim.music_play_frame);
                AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) v).getDrawable();
                if (frameAnimation != null) {
                    frameAnimation.start();
                }

                MusicUtils.playAll(adapter.fragment.getActivity(), ids, 0, false);
            }
        }  catch (RemoteException e) {
        }


    }
}
