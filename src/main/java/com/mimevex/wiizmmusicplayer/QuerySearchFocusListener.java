/*
 * On each focus change, fills the activity's search field once from the launching intent's "query"
 * extra, then hides the soft keyboard whenever focus is lost.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class QuerySearchFocusListener implements View.OnFocusChangeListener
{
	final QuerySearchActivity activity;

	QuerySearchFocusListener(QuerySearchActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		Intent intent = this.activity.getIntent();
		String query = intent.getStringExtra("query");
		if (this.activity.needsInitialQuery && !TextUtils.isEmpty(query))
		{
			this.activity.searchEditText.setText(query);
			// Clearing the flag keeps later focus changes from overwriting what the user has
			// typed.
			this.activity.needsInitialQuery = false;
		}
		if (!hasFocus)
		{
			InputMethodManager mgr = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(this.activity.searchEditText.getWindowToken(), 0);
		}
	}
}
