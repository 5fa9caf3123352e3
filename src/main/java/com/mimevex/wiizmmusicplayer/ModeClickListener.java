/*
 * Click handler shared by the repeat and shuffle buttons. It compares the clicked view with each
 * button, then cycles the repeat mode or toggles shuffle on the lock screen. Clicks do nothing
 * while the lock screen's musicService is null.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;

class ModeClickListener implements View.OnClickListener{
	final PlaybackLockScreen lockScreen;
	
	ModeClickListener(PlaybackLockScreen lockScreen){
		this.lockScreen = lockScreen;
	}
	@Override
	public void onClick(View view) {
        if (lockScreen.musicService != null) {
            if (view.equals(lockScreen.repeatButton)) {
                lockScreen.cycleRepeatMode();
            }
            else if (view.equals(lockScreen.shuffleButton)) {
                lockScreen.toggleShuffle();
            }
        }

	}
}
