/*
 * Builds the create-playlist popup view and wires its create and cancel buttons to listeners that
 * read this object's fields. It pre-fills the name field with the first template-formatted name
 * that no playlist uses yet. findPlaylistId lets the create listener tell an existing playlist
 * from a new one. setMenuItem and setCallback supply what that listener hands back once the
 * playlist is made.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

public class CreatePlaylistDialog {

	private TextView promptView;
	EditText nameEdit;
	Button createButton;
	private Button cancelButton;
	Context context;
	ContextMenuDialog popupManager;
	TextWatcher nameWatcher = new PlaylistDialogNameWatcher(this);
	MenuItem menuItem;
	
	public CreatePlaylistDialog(Context context, ContextMenuDialog menuDialog) {
		this.context = context;
		this.popupManager = menuDialog;
	}
	
	/**
	 * Returns the _id of the first playlist, in name order, whose name equals the given one, or -1
	 * when none matches or the query returns null.
	 */
	int findPlaylistId(String name) {
		int id = -1;
		Cursor cursor = MusicUtils.query(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Audio.Playlists._ID},
				MediaStore.Audio.Playlists.NAME + "=?",
				new String[] {name},
				MediaStore.Audio.Playlists.NAME);
		if(cursor != null) {
			// On an empty cursor, moveToFirst leaves the position after the end, which isAfterLast
			// detects, so id stays -1.
			cursor.moveToFirst();
			if(!cursor.isAfterLast()) {
				id = cursor.getInt(0);
			}
			cursor.close();
			cursor = null;
		}
		return id;
	}
	
	/**
	 * Returns the first name from the template, formatted with 1, 2, 3 and so on, that matches no
	 * non-empty playlist name ignoring case. Returns null when the query gives no cursor.
	 */
	private String buildDefaultName() {
		String suggestedName = null;
		final String format = context.getString(R.string.new_playlist_name_template);
		String[] cols = new String[] { MediaStore.Audio.Playlists.NAME };
		ContentResolver resolver = context.getContentResolver();
		String whereclause = MediaStore.Audio.Playlists.NAME + " != ''";
		Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				cols,
				whereclause,
				null,
				MediaStore.Audio.Playlists.NAME);
		if(cursor != null) {
			int i = 1;
			String candidateName = null;
			candidateName = String.format(format, i);
			// From here on, i holds the next number to try.
			i++;
			// repeat until a full pass finds no playlist with the suggested name
			boolean done = false;
			while(!done) {
				cursor.moveToFirst();
				done = true;
				while(!cursor.isAfterLast()) {
					String name = cursor.getString(0);
					// A match advances the candidate and forces another full pass, because a row
					// already passed may equal the new candidate. For example, if names formatted
					// with 1 and 2 exist, one pass moves the candidate from 1 to 2 to 3, and the
					// next pass confirms that 3 is free.
					if(name.compareToIgnoreCase(candidateName) == 0) {
						candidateName = String.format(format, i);
						i++;
						done = false;
					}
					cursor.moveToNext();
				}
			}
			
			suggestedName = candidateName;
			cursor.close();
		}
		return suggestedName;
	}
	
	/**
	 * Inflates the layout and wires both buttons, then fills in the suggested name with the cursor
	 * at its end. Returns null when no suggested name could be built.
	 */
	public View createView() {
		View view = null;
		LayoutInflater inflater = ContextUtil.getLayoutInflater(context);
		view = inflater.inflate(R.layout.create_playlist, null);
		
		promptView = (TextView) view.findViewById(R.id.prompt);
		nameEdit = (EditText) view.findViewById(R.id.playlist);
		createButton = (Button) view.findViewById(R.id.create);
		cancelButton = (Button) view.findViewById(R.id.cancel);
		
		createButton.setOnClickListener(new CreatePlaylistClickListener(this));
		cancelButton.setOnClickListener(new CancelPopupListener(this));
		
		String defaultName = buildDefaultName();
		if(defaultName == null)
			return null;
		nameEdit.setText(defaultName);
		nameEdit.setSelection(defaultName.length());
		
		// The watcher is attached only after the default name is set, so the initial setText does
		// not reach it.
		nameEdit.addTextChangedListener(nameWatcher);
		
		return view;
	}
	
	public void setMenuItem(MenuItem item) {
		this.menuItem = item;
	}
	
	/**
	 * The create listener calls this after a playlist is made, so it must be set before the create
	 * button is used.
	 */
	PlaylistCreatedCallback callback;
	public void setCallback(PlaylistCreatedCallback callback) {
		this.callback = callback;
	}
}
