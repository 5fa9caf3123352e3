package com.mimevex.wiizmmusicplayer;

/**
 * The other lock-screen style; LockScreenDismissListener closes it. Nothing starts it.
 */
public class FunnyLockScreen extends LockScreen {
}
