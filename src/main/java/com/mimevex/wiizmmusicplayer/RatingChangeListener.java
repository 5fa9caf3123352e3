/*
 * Turns a user's star rating on the playback screen into a delayed message 4 for the UI handler.
 * The message carries the current track's id, file path and whole-star rating. Changes made by
 * code instead of the user are ignored.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final PlaybackActivity activity;

    RatingChangeListener(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        Bundle data;
        if (fromUser) {
            // A half-star value such as 3.5 is cut to 3, and the bar is set back to 3.
            int stars = (int) rating;
            ratingBar.setProgress(stars);
            Message message = this.activity.uiHandler.obtainMessage(4);
            data = new Bundle();
            try {
                if (this.activity.playbackService != null) {
                    data.putLong("musicId", this.activity.playbackService.getAudioId());
                    data.putString("data", this.activity.playbackService.getFilePath());
                    data.putInt("rating", stars);
                    message.setData(data);
                    // Removing any queued message 4 before sending with a 400 ms delay means quick
                    // successive taps yield one message carrying the last rating.
                    this.activity.uiHandler.removeMessages(4);
                    this.activity.uiHandler.sendMessageDelayed(message, 400);
                }
            } catch (Exception e) {
                Log.e("PlaybackActivity", "setOnRatingBarChangeListener RemoteException : " + e.getMessage());
            }
        }
    }
}
