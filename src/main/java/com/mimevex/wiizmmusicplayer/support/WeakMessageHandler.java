/*
 * Handler that holds its callback only through a WeakReference, so queued messages do not keep the
 * callback alive. Once the callback has been collected, later messages are dropped without error.
 */
package com.mimevex.wiizmmusicplayer.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler {

    private final WeakReference callbackRef;

    /**
     * Binds to the calling thread's Looper, which must already exist on that thread.
     */
    public WeakMessageHandler(MessageCallback callback) {
        this.callbackRef = new WeakReference(callback);
    }

    public WeakMessageHandler(MessageCallback callback, Looper looper) {
        super(looper);
        this.callbackRef = new WeakReference(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        MessageCallback callback = (MessageCallback) callbackRef.get();

        if (callback != null) {
            callback.onMessage(msg);
        }
    }
}
