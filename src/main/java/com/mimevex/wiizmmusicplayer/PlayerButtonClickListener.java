/*
 * Handles the lock screen's play/pause, previous and next buttons by matching the clicked view.
 * Play/pause calls the lock screen directly, and next sends a "next" command intent to
 * MusicPlayService. Previous either sends "previous" or restarts the current track, depending on
 * the playback position. Each click first clears the shared pendingRefresh flag, and nothing
 * happens while musicService is null.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

class PlayerButtonClickListener implements View.OnClickListener{
	final PlaybackLockScreen lockScreen;
	PlayerButtonClickListener(PlaybackLockScreen lockScreen){
		this.lockScreen = lockScreen;
	}
	@Override
	public void onClick(View view) {
        if (lockScreen.musicService == null) {
            return;
        }



        // Cleared before the action, because SeekPositionListener skips seeks while this flag is
        // set.
        PlaybackLockScreen.pendingRefresh = false;
        if (view.equals(lockScreen.togglePlaybackButton)) {
            lockScreen.togglePlayback();

        } else if (view.equals(lockScreen.prevButton)) {
            try {
                // Under 2000, e.g. 1500, the previous track is requested; at 2000 or more the
                // current track restarts.
                if (lockScreen.musicService.getPosition() < 2000) {

                    Intent backwardIntent = new Intent(view.getContext(), MusicPlayService.class);
                    backwardIntent.setAction("com.mimevex.wiizmmusicplayer.musicservicecommand");
                    backwardIntent.putExtra("command",
                            "previous");
                    lockScreen.startService(backwardIntent);

                } else {
                    // If we get here then we have played at
                    // least two seconds of the current
                    // track. It is appropriate to restart
                    // the current track from the
                    // beginning.

                    lockScreen.musicService.seekTo(0);
                    // A play command follows the seek to 0, so the restarted track is also told to
                    // play.
                    Intent playIntent = new Intent(view.getContext(), MusicPlayService.class);
                    playIntent.setAction("com.mimevex.wiizmmusicplayer.musicservicecommand");
                    playIntent.putExtra("command", "play");
                    lockScreen.startService(playIntent);
                }
            } catch (RemoteException e) {
                Log.e("PlaybackLockScreen","playerBtnClickListener mPrevPlayBtn 예외 발생~!!" + e.getMessage());
            }

        } else if (view.equals(lockScreen.nextButton)) {

            // Next needs no position check and always goes through the service command.
            Intent forwardIntent = new Intent(view.getContext(), MusicPlayService.class);
            forwardIntent.setAction("com.mimevex.wiizmmusicplayer.musicservicecommand");
            forwardIntent.putExtra("command", "next");
            lockScreen.startService(forwardIntent);
        }

	}
}
