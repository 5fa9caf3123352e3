/*
 * Stores the music service interface on the activity when the service binds. On disconnect, it
 * clears that field and finishes the activity.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class EqualizerServiceConnection implements ServiceConnection
{

	final PlayerEqualizerActivity activity;
	
	EqualizerServiceConnection(PlayerEqualizerActivity activity)
	{
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder service)
	{
		activity.musicService = com.mimevex.wiizmmusicplayer.MusicPlayServiceStub.asInterface(service);
	}

	public void onServiceDisconnected(ComponentName name)
	{
		activity.musicService = null;
		activity.finish();
	}
}
