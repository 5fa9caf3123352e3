/*
 * Closes the playback activity when any button of its dialog is pressed; the button index is
 * ignored.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {
    final PlaybackActivity activity;

    FinishDialogListener(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
