/*
 * Contract for objects that are handed a Handler through attachHandler.
 */
package com.mimevex.wiizmmusicplayer;

import android.os.Handler;

public abstract interface HandlerAttachable
{
	public abstract void attachHandler(Handler handler);
}
