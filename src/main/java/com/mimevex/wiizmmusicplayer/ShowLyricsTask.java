/*
 * Runnable that shows the PlaybackActivity's lyric layer and marks it visible in the activity's
 * lyricVisible flag when run.
 */
package com.mimevex.wiizmmusicplayer;

class ShowLyricsTask implements Runnable {
    final PlaybackActivity activity;

    ShowLyricsTask(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The flag is set before the layer is shown, so both stay in step.
        this.activity.lyricVisible = true;
        this.activity.setLyricVisibility(this.activity.lyricLayer, true);
    }
}
