/*
 * Applies a confirmed rename: writes the typed name to the media store playlist row whose id the
 * content view holds, shows a toast, notifies the callback, then dismisses the topmost popup.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.Stack;

class RenameConfirmClickListener implements View.OnClickListener
{
	final RenamePlaylistContentView	contentView;

	RenameConfirmClickListener(RenamePlaylistContentView contentView)
	{
		super();
		this.contentView = contentView;
	}

	@Override
	public void onClick(View view)
	{
		String name = this.contentView.nameInput.getText().toString();
		// An empty name leaves the popup open and writes nothing; updateConfirmButton also
		// disables the button for names that are blank after trimming.
		if ((name != null) && (name.length() > 0))
		{
			ContentResolver resolver = this.contentView.context.getContentResolver();
			ContentValues values = new ContentValues(1);
			values.put("name", name);
			resolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values, "_id=?", new String[] { Long.valueOf(this.contentView.playlistId).toString() });
			Toast.makeText(this.contentView.context, R.string.playlist_renamed_message, Toast.LENGTH_SHORT).show();
			this.contentView.listener.onRenamed();
			
			Stack s = this.contentView.popupManager.getWindowStack();
			PopupWindow p = (PopupWindow) s.get(s.size() - 1);
			p.dismiss();
		}
	}
}
