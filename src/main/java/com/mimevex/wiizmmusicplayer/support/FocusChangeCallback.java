/*
 * Receives the raw audio focus change codes that AudioFocusChangeHelper passes on.
 */
package com.mimevex.wiizmmusicplayer.support;

public interface FocusChangeCallback {

    void onFocusChanged(int focusChange);
}
