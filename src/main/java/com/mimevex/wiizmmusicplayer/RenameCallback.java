/*
 * Callback run after a playlist's new name has been written to the media store.
 */
package com.mimevex.wiizmmusicplayer;

public interface RenameCallback
{
	void onRenamed();
}
