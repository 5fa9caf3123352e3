/*
 * On a broadcast, refreshes the music library for the activity and then sends an empty message
 * with code 0 to the activity's handler.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QuerySearchRescanReceiver extends BroadcastReceiver
{
	final QuerySearchActivity activity;

	QuerySearchRescanReceiver(QuerySearchActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		MusicUtils.refreshLibrary(this.activity);
		this.activity.handler.sendEmptyMessage(0);
	}
}
