/*
 * Lets the playback service hand itself to bound clients as a binder that already is the
 * interface, so a client's lookup through the descriptor gets the very same object.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Binder;
import android.os.IBinder;

/**
 * Local binder for MusicPlaybackInterface. The service runs in the app's own process, so the
 * binder handed to clients is the interface itself and no IPC proxy is needed.
 */
public abstract class MusicPlayServiceStub extends Binder implements MusicPlaybackInterface {
	private static final String DESCRIPTOR = "com.mimevex.wiizmmusicplayer.MusicPlaybackInterface";

	public MusicPlayServiceStub() {
		// Registers this object under DESCRIPTOR, so queryLocalInterface with the same string in
		// asInterface finds it; the two strings must stay equal.
		attachInterface(this, DESCRIPTOR);
	}

	/** Returns null for a null binder. */
	public static MusicPlaybackInterface asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// For a binder that lives in another process, queryLocalInterface returns null, so the
		// result is null there too.
		return (MusicPlaybackInterface) binder.queryLocalInterface(DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
