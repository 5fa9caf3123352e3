/*
 * Binds the playback screen to the music service. On connect it stores the service interface,
 * loads the launching intent, and shows the repeat and shuffle controls if the service reports an
 * album id, repeat mode or track name. Otherwise, or when a service call fails, it closes the
 * screen, first opening the main library as a new task when the intent carried no data. Losing the
 * connection clears the reference and closes the screen.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

class PlaybackServiceConnection implements ServiceConnection {
    final PlaybackActivity activity;

    PlaybackServiceConnection(PlaybackActivity playbackActivity) {
        this.activity = playbackActivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Log.i("PlaybackActivity", "onServiceConnected() 호출 componentname: " + componentName.getClassName());
        // Stored first so that the checks below can query the service through this field.
        this.activity.playbackService = MusicPlayServiceStub.asInterface(iBinder);
        this.activity.loadIntentData();
        try {
            // Any one of the three conditions is enough to keep the screen open.
            if (this.activity.playbackService.getAlbumId() >= 0 || this.activity.playbackService.isRepeating() || this.activity.playbackService.getTrackName() != null) {
                this.activity.repeatButton.setVisibility(View.VISIBLE);
                this.activity.shuffleButton.setVisibility(View.VISIBLE);
                this.activity.updateRepeatIcon();
                this.activity.updateShuffleIcon();
                return;
            }
        } catch (RemoteException e) {
        }
        // nothing is playing: fall back to the main screen
        if (this.activity.getIntent().getData() == null) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this.activity, MainLibraryActivity.class);
            this.activity.startActivity(intent);
        } else {
            this.activity.getIntent().getData();
        }
        this.activity.finish();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.activity.playbackService = null;
        this.activity.finish();
    }
}
