/*
 * Unlock button handler that re-enables the keyguard and then finishes the lock screen, so the
 * system lock is back when the screen closes.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;

class UnlockClickListener implements View.OnClickListener{
	final PlaybackLockScreen lockScreen;
	UnlockClickListener(PlaybackLockScreen context){
		lockScreen = context;
	}
	@Override
	public void onClick(View v) {
        lockScreen.keyguardLock.reenableKeyguard();
		lockScreen.finish();
	}

}
