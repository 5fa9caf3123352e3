/*
 * Wraps AudioManager focus handling for the music stream. requestFocus asks for lasting focus and
 * records whether it was granted, and abandonFocus records the result of giving it up. Focus
 * changes from the system are logged and passed as raw codes to the callback given at
 * construction.
 */
package com.mimevex.wiizmmusicplayer.support;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.mimevex.wiizmmusicplayer.util.ContextUtil;

public class AudioFocusChangeHelper implements AudioManager.OnAudioFocusChangeListener {

    private AudioManager audioManager;
    private FocusChangeCallback callback;

    private boolean focusGranted;

    public AudioFocusChangeHelper(Context context, FocusChangeCallback callback) {
        this.audioManager = ContextUtil.getAudioManager(context);
        this.callback = callback;
    }

    public boolean requestFocus() {
        // This helper is passed as the listener, so later focus changes arrive in
        // onAudioFocusChange.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        focusGranted = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);

        return focusGranted;
    }

    public boolean abandonFocus() {
        int result = audioManager.abandonAudioFocus(this);
        focusGranted = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        return focusGranted;
    }

    /** returns whether the last request or abandon call was granted */
    public boolean hasFocus() {
        return focusGranted;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        Log.i("AudioFocusChangeHelper", "audio focus change: " + focusChange);

        // The callback must not be null; it gets the raw AudioManager focus change code.
        callback.onFocusChanged(focusChange);
    }
}
