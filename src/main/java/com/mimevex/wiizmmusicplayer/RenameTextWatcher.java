/*
 * TextWatcher that acts only in onTextChanged, telling the rename content view to re-evaluate its
 * confirm button; the before and after hooks are empty.
 */
package com.mimevex.wiizmmusicplayer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the rename popup's confirm button on every change of the name.
 */
class RenameTextWatcher implements TextWatcher
{
	final RenamePlaylistContentView	contentView;

	RenameTextWatcher(RenamePlaylistContentView contentView)
	{
		this.contentView = contentView;
	}

	public void afterTextChanged(Editable editable)
	{
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Runs on each edit, deletions included.
		contentView.updateConfirmButton();
	}
}
