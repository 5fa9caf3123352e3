/*
 * Handles the create button of the playlist dialog. For a non-blank name, it either adds to the
 * existing playlist with that name or inserts a new playlist row. It then shows a toast, closes
 * the topmost popup and passes the dialog's menu item to its callback.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.Resources;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.Stack;

class CreatePlaylistClickListener implements android.view.View.OnClickListener {
    final CreatePlaylistDialog owner;

	CreatePlaylistClickListener(CreatePlaylistDialog createPlaylistDialog) { 
		this.owner = createPlaylistDialog;
	}

	public void onClick(View view) {
		String name = owner.nameEdit.getText().toString();
        if(name != null && name.length() > 0)
        {
            ContentResolver resolver = owner.context.getContentResolver();
            // findPlaylistId returns -1 when no playlist has this name, so a non-negative id means
            // the playlist already exists.
            int id = owner.findPlaylistId(name);
            if(id >= 0)
            {
                ContentUris.withAppendedId(android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, id);
                // An existing playlist gets the items through MusicUtils.addToPlaylist instead of
                // a second row with the same name.
                MusicUtils.addToPlaylist(owner.context, id);
            } else
            {
                ContentValues values = new ContentValues(1);
                values.put("name", name);
                // A new playlist is inserted with only its name set.
                resolver.insert(android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
            }
            Resources res = owner.context.getResources();
            String message = res.getString(R.string.playlist_added_message);
            Toast.makeText(owner.context, message, Toast.LENGTH_SHORT).show();
            Stack<PopupWindow> stack = owner.popupManager.getWindowStack();
            PopupWindow wnd = stack.get(stack.size() - 1);
            wnd.dismiss();
            // The dialog's callback must be set before this click, since it is called without a
            // null check.
            owner.callback.onPlaylistCreated(owner.menuItem);
        }
	}

}
