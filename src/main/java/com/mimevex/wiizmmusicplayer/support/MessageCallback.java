/*
 * Receives each message that a WeakMessageHandler dispatches.
 */
package com.mimevex.wiizmmusicplayer.support;

import android.os.Message;

public interface MessageCallback {

    void onMessage(Message msg);
}
