/*
 * Carries out the staged deletion of library items for the delete dialog, one message code per
 * step: 17 and 20 change the prompt text, 18 dismisses the topmost popup, 19 removes one track and
 * its file, 20 also deletes media store rows, and 21 notifies observers and reattaches the
 * dialog's handler to the delete listener. Step 19 sends 20 only for the item flagged last, and 20
 * then sends 21.
 */
package com.mimevex.wiizmmusicplayer;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.PopupWindow;

import java.io.File;
import java.util.Stack;

@SuppressLint("HandlerLeak")
class DeleteItemsHandler extends Handler
{
	final DeleteConfirmDialog	dialog;

	DeleteItemsHandler(DeleteConfirmDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 17:
			this.dialog.promptView.setText(this.dialog.context.getString(R.string.deleteitems_last_message));
			break;
		case 18:
			Stack s = this.dialog.popupManager.getWindowStack();
			// Expects at least one popup on the stack.
			PopupWindow p = (PopupWindow) s.get(s.size() - 1);
			p.dismiss();
			break;
		case 19:
			Bundle b = msg.getData();
			long musicId = b.getLong("musicId");
			try
			{
				MusicUtils.playbackService.removeTrack(musicId);
			}
			catch (RemoteException ex)
			{
				ex.printStackTrace();
			}
			long albumId = b.getLong("albumId");
			synchronized (MusicUtils.albumCache)
			{
				MusicUtils.albumCache.remove(Long.valueOf(albumId));
			}
			String name = b.getString("name");
			File f = new File(name);
			try
			{
				// A failed file delete is only logged, and the playlist entry is still removed; a
				// SecurityException skips that removal.
				if (!f.delete())
				{
					Log.e("PopupDeleteItemsContentView", "Failed to delete file " + name);
				}
				((MusicApplication) this.dialog.context.getApplicationContext()).getDatabase().deleteCustomPlaylistEntry(musicId);
			}
			catch (SecurityException ignored)
			{
			}
			/*only the last item triggers the media store delete*/
			if (msg.getData().getBoolean("lastProcessing"))
			{
				Message nmsg = this.dialog.handler.obtainMessage(20, b.getString("where"));
				this.dialog.handler.sendMessage(nmsg);
			}
			break;
		case 20:
			this.dialog.promptView.setText(this.dialog.context.getString(R.string.deleteitems_second_message));
			// The where clause arrives as msg.obj from step 19 and is used with no selection
			// arguments.
			this.dialog.context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, (String) msg.obj, null);
			this.dialog.handler.sendEmptyMessage(21);
			break;
		case 21:
			this.dialog.context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
			this.dialog.deleteListener.attachHandler(this.dialog.handler);
			break;
		}
	}

}
