/*
 * Builds the name prompt. The field is prefilled with a template name whose number rises until
 * findPlaylistId finds no playlist under it, and the text cursor is put at its end.
 * PlaylistNameWatcher then follows edits, while the create and cancel listeners handle the
 * buttons.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Asks for a playlist name; SavePlaylistClickListener returns the playlist's Uri as the result.
 */
public class CreatePlaylist extends Activity {

	EditText nameInput;
	TextView promptView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_playlist);
		promptView = (TextView) findViewById(R.id.prompt);
		nameInput = (EditText) findViewById(R.id.playlist);
		findViewById(R.id.create).setOnClickListener(new SavePlaylistClickListener(this));
		findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
		// The first numbered name no playlist uses yet.
		String name = getString(R.string.new_playlist_name_template, 1);
		// Starts at 2 because 1 was already tried; if names numbered 1 to 3 exist, the field gets
		// the name numbered 4.
		for (int i = 2; findPlaylistId(name) >= 0; i++) {
			name = getString(R.string.new_playlist_name_template, i);
		}
		nameInput.setText(name);
		nameInput.setSelection(name.length());
		nameInput.addTextChangedListener(new PlaylistNameWatcher(this));
	}

	/**
	 * Returns the _ID of the playlist with exactly this name, or -1.
	 */
	int findPlaylistId(String name) {
		int id = -1;
		Cursor cursor = MusicUtils.query(this, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Audio.Playlists._ID},
				MediaStore.Audio.Playlists.NAME + "=?",
				new String[] {name},
				MediaStore.Audio.Playlists.NAME);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// With several playlists of this name, the first row's id is returned.
				id = cursor.getInt(0);
			}
			cursor.close();
		}
		return id;
	}
}
