/*
 * Binds the lock screen to the playback service. On connect it stores the interface in
 * musicService, refreshes the whole UI and then decides whether the screen stays. When the service
 * reports nothing to show, the screen closes, first launching MainLibraryActivity if it was
 * started without intent data. On disconnect the reference is cleared and the screen closes as
 * well.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

class LockScreenServiceConnection implements ServiceConnection{
	final PlaybackLockScreen lockScreen;
	LockScreenServiceConnection(PlaybackLockScreen lockScreen){
		this.lockScreen = lockScreen;
	}
	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Must be set before refreshUi and the checks below, which all read musicService.
        lockScreen.musicService = MusicPlayServiceStub.asInterface(iBinder);

        // Update the UI based on the current state of the service
        lockScreen.refreshUi();

        try {
            // The screen stays open if there is something to show: an album id of zero or more,
            // repeat on, or a title. In that case the mode buttons appear. A RemoteException falls
            // through to the exit path below.
            if (lockScreen.musicService.getAlbumId() >= 0 || lockScreen.musicService.isRepeating()
                    || lockScreen.musicService.getTrackName() != null) {
                // The repeat and shuffle buttons become visible only on this path;
                // updateRepeatButton and updateShuffleButton then set their state.
                lockScreen.repeatButton.setVisibility(View.VISIBLE);
                lockScreen.shuffleButton.setVisibility(View.VISIBLE);
                lockScreen.updateRepeatButton(false);
                lockScreen.updateShuffleButton(false);
                // Returning here keeps the screen open and skips the exit path.
                return;
            }
        } catch (RemoteException ex) {
        }

        // With no intent data, the main player is started in a new task. In both branches the lock
        // screen then finishes.
        if(lockScreen.getIntent().getData() == null){
            Log.w("PlaybackLockScreen","getIntent().getData() == null : force move to MusicPlayerActivity");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(lockScreen, MainLibraryActivity.class);
            lockScreen.startActivity(intent);
        }else if(lockScreen.getIntent().getData() != null){
            Log.w("PlaybackLockScreen","getIntent().getData() not null : Not null and not move MusicPlayerActivity, finish() called ");
        }

        // Both launch branches reach this line, so the lock screen never stays once the checks
        // above fail.
        lockScreen.finish();
		
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
        // The reference is cleared because click listeners check it for null. The lock screen
        // closes with the service.
        lockScreen.musicService = null;
        lockScreen.finish();
		
	}
}
