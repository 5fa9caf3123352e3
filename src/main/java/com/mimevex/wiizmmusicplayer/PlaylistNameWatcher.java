/*
 * Updates the create-playlist prompt as the name is typed. A blank or whitespace-only name
 * disables the prompt. Otherwise the prompt is enabled, with text that says whether saving will
 * overwrite an existing playlist of that name or create a new one. The field is read directly
 * instead of using the changed characters passed in.
 */
package com.mimevex.wiizmmusicplayer;

import android.text.Editable;
import android.text.TextWatcher;

class PlaylistNameWatcher implements TextWatcher {
    final CreatePlaylist playlist;

    PlaylistNameWatcher(CreatePlaylist createPlaylist) {
        this.playlist = createPlaylist;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String name = this.playlist.nameInput.getText().toString();
        if (name.trim().length() == 0) {
            this.playlist.promptView.setEnabled(false);
            return;
        }
        this.playlist.promptView.setEnabled(true);
        // A found id of 0 or more counts as an existing playlist.
        if (this.playlist.findPlaylistId(name) >= 0) {
            this.playlist.promptView.setText(R.string.create_playlist_overwrite_text);
        } else {
            this.playlist.promptView.setText(R.string.create_playlist_create_text);
        }
    }
}
