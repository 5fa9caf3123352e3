/*
 * On click, re-enables the system keyguard held by the lock screen activity and then finishes that
 * activity.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;

class LockScreenDismissListener implements View.OnClickListener {
    final FunnyLockScreen lockScreen;

    LockScreenDismissListener(FunnyLockScreen funnyLockScreen) {
        this.lockScreen = funnyLockScreen;
    }

    @Override
    public void onClick(View view) {
        this.lockScreen.keyguardLock.reenableKeyguard();
        this.lockScreen.finish();
    }
}
