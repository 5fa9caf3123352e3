/*
 * Dialog button handler that closes the lock screen: whatever the which value, it calls finish()
 * on the PlaybackLockScreen it holds.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener{
	final PlaybackLockScreen lockScreen;
	DialogDismissListener(PlaybackLockScreen lockScreen){
		this.lockScreen = lockScreen;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
        lockScreen.finish();
		
	}
}
