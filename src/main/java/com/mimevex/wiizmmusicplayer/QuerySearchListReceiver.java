/*
 * On any broadcast it receives, invalidates the activity's list views so that every visible row is
 * rebuilt and redrawn.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QuerySearchListReceiver extends BroadcastReceiver
{
	final QuerySearchActivity activity;

	QuerySearchListReceiver(QuerySearchActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		this.activity.getListView().invalidateViews();
	}
}
