/*
 * Text watcher on the create-playlist dialog's name field that keeps the create button's enabled
 * state and label in step with the typed name.
 */
package com.mimevex.wiizmmusicplayer;

import android.text.Editable;
import android.text.TextWatcher;

class PlaylistDialogNameWatcher implements TextWatcher
{
    final CreatePlaylistDialog owner;

	public PlaylistDialogNameWatcher(CreatePlaylistDialog createPlaylistDialog) {
		this.owner = createPlaylistDialog;
	}

	/**
	 * Left empty because all the work happens in onTextChanged.
	 */
	public void afterTextChanged(Editable editable)
    {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * A whitespace-only name disables create. An existing name relabels the button as overwrite.
     * Each keystroke runs a playlist query on the calling thread.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Reads the field itself rather than s; the change has already been applied by this point.
        String name = owner.nameEdit.getText().toString();
        // trim makes a name such as "   " count as empty.
        if(name.trim().length() == 0)
        {
            owner.createButton.setEnabled(false);
        } else
        {
            owner.createButton.setEnabled(true);
            // A non-negative id means a playlist with this name already exists, so the label
            // switches to the overwrite text.
            int id = owner.findPlaylistId(name);
            if(id >= 0)
                owner.createButton.setText(R.string.create_playlist_overwrite_text);
            else
                owner.createButton.setText(R.string.create_playlist_create_text);
        }
    }
}
