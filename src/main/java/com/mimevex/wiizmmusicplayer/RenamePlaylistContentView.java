/*
 * Builds the rename-playlist popup content and holds the state its confirm and cancel listeners
 * read: playlist id, context, popup manager, name field and callback. readArguments must set the
 * id before createView, which looks up the current name, fills the prompt and the field, and wires
 * the listeners. If the playlist is missing, createView closes the menu and returns null instead.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.custom.view.ContextMenuDialog;
import com.mimevex.wiizmmusicplayer.util.ContextUtil;

public class RenamePlaylistContentView
{
	long						playlistId;
	Context						context;
	ContextMenuDialog					popupManager;
	TextWatcher					textWatcher	= new RenameTextWatcher(this);
	private String				originalName;
	RenameCallback				listener;

	private TextView			promptView;
	EditText					nameInput;
	private Button				confirmButton;
	private View.OnClickListener	confirmClickListener	= new RenameConfirmClickListener(this);

	public RenamePlaylistContentView(Context context, ContextMenuDialog popupManager)
	{
		this.context = context;
		this.popupManager = popupManager;
	}

	/**
	 * Returns the id of the first playlist with exactly this name, or -1 when none matches or the
	 * query returns null.
	 */
	private int findPlaylistId(String playlistName)
	{
		Cursor c = MusicUtils.query(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Playlists._ID }, MediaStore.Audio.Playlists.NAME + "=?", new String[] { playlistName }, MediaStore.Audio.Playlists.NAME);
		int id = -1;
		if ((c != null))
		{
			// On an empty cursor, moveToFirst leaves it after the last row, which the next check
			// catches.
			c.moveToFirst();
			if (!c.isAfterLast())
			{
				id = c.getInt(0);
			}
			c.close();
		}
		return id;
	}

	private String findPlaylistName(long playlistId)
	{
		Cursor c = MusicUtils.query(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Playlists.NAME }, MediaStore.Audio.Playlists._ID + "=?", new String[] { Long.valueOf(playlistId).toString() }, MediaStore.Audio.Playlists.NAME);
		String name = null;
		if ((c != null))
		{
			c.moveToFirst();
			if (!c.isAfterLast())
			{
				name = c.getString(0);
			}
			c.close();
		}
		return name;
	}

	/**
	 * Disables confirm for a blank name; otherwise labels it overwrite when another playlist
	 * already has the typed name, and create when the name is free or is the original one, so
	 * renaming "Road" to "Gym" while "Gym" exists shows overwrite. Needs originalName to have been
	 * set by createView.
	 */
	final void updateConfirmButton()
	{
		String name = nameInput.getText().toString();
		if (name.trim().length() == 0)
		{
			confirmButton.setEnabled(false);
		}
		else
		{
			confirmButton.setEnabled(true);
			int id = findPlaylistId(name);
			if ((id >= 0) && !originalName.equals(name))
			{
				confirmButton.setText(R.string.create_playlist_overwrite_text);
			}
			else
			{
				confirmButton.setText(R.string.create_playlist_create_text);
			}
		}
	}

	public View createView()
	{
		LayoutInflater inflater = ContextUtil.getLayoutInflater(context);
		View v = inflater.inflate(R.layout.create_playlist, null);
		promptView = (TextView) v.findViewById(R.id.prompt);
		promptView.setVisibility(View.VISIBLE);
		nameInput = (EditText) v.findViewById(R.id.playlist);
		confirmButton = (Button) v.findViewById(R.id.create);
		confirmButton.setOnClickListener(confirmClickListener);
		v.findViewById(R.id.cancel).setOnClickListener(new RenameCancelClickListener(this));
		originalName = findPlaylistName(playlistId);
		String currentName = originalName;
		String prompt;

		// currentName equals originalName here, so these checks catch a negative id or a playlist
		// the lookup did not find.
		if ((playlistId < 0) || (originalName == null) || (currentName == null))
		{
			Log.i("@@@@", "Rename failed: " + playlistId + "/" + currentName);

			// The menu that offered Rename is still open (no popup is on the stack yet); it closes
			// and no rename popup follows.
			popupManager.dismiss();
			return null;
		}

		if (originalName.equals(currentName))
		{
			prompt = context.getResources().getString(R.string.rename_playlist_same_prompt);
		}
		else
		{
			prompt = context.getResources().getString(R.string.rename_playlist_diff_prompt);
		}
		// Since both names are equal at this point, the same-name prompt is always chosen and
		// receives the same name twice.
		prompt = String.format(prompt, originalName, currentName);
		promptView.setText(prompt);
		nameInput.setText(currentName);
		nameInput.setSelection(currentName.length());
		nameInput.addTextChangedListener(textWatcher);
		updateConfirmButton();
		return v;
	}
	public void readArguments(Bundle args)
	{
		// A missing "renameId" reads as 0, not as a negative id.
		playlistId = args.getLong("renameId");
	}

	public void setListener(RenameCallback listener)
	{
		this.listener = listener;
	}
}
