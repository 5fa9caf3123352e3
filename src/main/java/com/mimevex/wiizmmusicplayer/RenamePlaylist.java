/*
 * Reuses the create-playlist layout for renaming: it keeps the name field and the target playlist
 * id in fields and hands this activity to the confirm and cancel listeners, which act on it.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

/**
 * Renames the media-store playlist whose id is in the "renameId" extra to the typed name.
 */
public class RenamePlaylist extends Activity {

	EditText playlistNameView;
	long playlistId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_playlist);
		playlistNameView = (EditText) findViewById(R.id.playlist);
		// -1 when the extra is absent.
		playlistId = getIntent().getLongExtra("renameId", -1);
		findViewById(R.id.create).setOnClickListener(new RenameClickListener(this));
		findViewById(R.id.cancel).setOnClickListener(new RenameCancelListener(this));
	}
}
