/*
 * Reads the ids and the prompt from the starting intent in onCreate and keeps the ids in selection
 * for DeleteItemsButtonListener. Cancel is answered by this activity's own onClick.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Asks before deleting the tracks whose ids are in the "items" extra; the prompt is the
 * "description" extra. Cancel closes it.
 */
public class DeleteItems extends Activity implements View.OnClickListener {

	/**
	 * Null when the intent carries no "items" extra.
	 */
	long[] selection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_delete);
		selection = getIntent().getLongArrayExtra("items");
		((TextView) findViewById(R.id.prompt)).setText(getIntent().getStringExtra("description"));
		findViewById(R.id.delete).setOnClickListener(new DeleteItemsButtonListener(this));
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closes without deleting anything.
		finish();
	}
}
