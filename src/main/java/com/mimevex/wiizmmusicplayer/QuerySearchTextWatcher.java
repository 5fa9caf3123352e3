/*
 * Keeps the activity's query in step with the typed text and refilters the search adapter only
 * when the text changes; the before and after callbacks do nothing.
 */
package com.mimevex.wiizmmusicplayer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class QuerySearchTextWatcher implements TextWatcher
{
	final QuerySearchActivity activity;

	QuerySearchTextWatcher(QuerySearchActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s,
			int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count)
	{
		// A null query and empty text count as the same state, so clearing an already empty field
		// triggers no filtering.
		if ((((this.activity.query == null) && TextUtils.isEmpty(s))) || (((this.activity.query != null) && this.activity.query.equals(s))))
		{
			// no change
		}
		else
		{
			this.activity.query = (!TextUtils.isEmpty(s) ? s.toString() : null);
			if (this.activity.searchAdapter != null)
			{
				this.activity.searchAdapter.getFilter().filter(s);
			}
		}
	}
}
