/*
 * Subclasses must call super.onCreate, because the window flags and the keyguard lock kept in
 * keyguardLock are both set up there, and the unlock paths need that lock.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.KeyguardManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

/**
 * Base of the lock screens: shows over the keyguard and disables it while open. The unlock paths
 * re-enable it through keyguardLock before they finish.
 */
public abstract class LockScreen extends FragmentActivity {
	KeyguardManager.KeyguardLock keyguardLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		keyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("LockScreen");
		keyguardLock.disableKeyguard();
	}
}
