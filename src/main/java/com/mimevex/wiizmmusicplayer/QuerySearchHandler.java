/*
 * Reruns the activity's search with the adapter's current query on any message, and does nothing
 * while no search adapter exists.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Handler;
import android.os.Message;

class QuerySearchHandler extends Handler
{
	final QuerySearchActivity activity;

	QuerySearchHandler(QuerySearchActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (this.activity.searchAdapter != null)
		{
			this.activity.performSearch(this.activity.searchAdapter.getQuery(), null);
		}
	}
}
