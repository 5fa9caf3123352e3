/*
 * Wraps another service connection and keeps MusicUtils' static playbackService in step with the
 * binding. The field is set before the wrapped callback runs on connect and cleared only after it
 * runs on disconnect, so the wrapped code sees the service during its callbacks. The wrapped
 * connection may be null.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionWrapper implements ServiceConnection {
    ServiceConnection connection;

    public ServiceConnectionWrapper(ServiceConnection serviceConnection) {
        this.connection = serviceConnection;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        MusicUtils.playbackService = MusicPlayServiceStub.asInterface(iBinder);
        if (this.connection != null) {
            this.connection.onServiceConnected(componentName, iBinder);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        if (this.connection != null) {
            this.connection.onServiceDisconnected(componentName);
        }
        MusicUtils.playbackService = null;
    }
}
