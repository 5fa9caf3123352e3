/*
 * Routes taps on the play/pause, previous and next buttons of the playback screen. Play/pause goes
 * straight to the activity, while previous and next send a command string to MusicPlayService
 * through startService. Every tap is ignored until the service is bound.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

class PlayerButtonListener implements View.OnClickListener {
    final PlaybackActivity activity;

    PlayerButtonListener(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.playbackService != null) {
            if (view.equals(this.activity.playPauseButton)) {
                this.activity.togglePlayPause();
            } else if (view.equals(this.activity.prevButton)) {
                try {
                    Intent intent;
                    // within the first two seconds go to the previous track, otherwise restart this one
                    if (this.activity.playbackService.getPosition() < 2000) {
                        intent = new Intent(view.getContext(), MusicPlayService.class);
                        intent.setAction("com.mimevex.wiizmmusicplayer.musicservicecommand");
                        intent.putExtra("command", "previous");
                        this.activity.startService(intent);
                        return;
                    }
                    // Example: a tap 1500 ms into a track sends "previous", while a tap 5000 ms in
                    // lands here, seeks to 0 and sends "play" so the same track plays from its
                    // start.
                    this.activity.playbackService.seekTo(0);
                    intent = new Intent(view.getContext(), MusicPlayService.class);
                    intent.setAction("com.mimevex.wiizmmusicplayer.musicservicecommand");
                    intent.putExtra("command", "play");
                    this.activity.startService(intent);
                } catch (RemoteException e) {
                    // A failing position or seek call is only logged, and the tap then has no
                    // effect.
                    Log.e("PlaybackActivity", "playerBtnClickListener mPrevPlayBtn 예외 발생~!!" + e.getMessage());
                }
            } else if (view.equals(this.activity.nextButton)) {
                // Next needs no position check and always sends the "next" command.
                Intent nextIntent = new Intent(view.getContext(), MusicPlayService.class);
                nextIntent.setAction("com.mimevex.wiizmmusicplayer.musicservicecommand");
                nextIntent.putExtra("command", "next");
                this.activity.startService(nextIntent);
            }
        }
    }
}
