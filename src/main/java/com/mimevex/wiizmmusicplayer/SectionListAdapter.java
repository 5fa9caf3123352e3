/*
 * List adapter that shows one text line per cursor row: it inflates
 * android.R.layout.simple_list_item_1 through the activity's inflater and puts the row's column
 * index 2 into that TextView.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevex.wiizmmusicplayer.custom.widget.ListCursorAdapter;

class SectionListAdapter extends ListCursorAdapter
{
  final SectionCursorActivity activity;
  
  public SectionListAdapter(final SectionCursorActivity activity,
                            final Context context,
                            final Cursor cursor)
  {
    super(context, cursor, android.R.layout.simple_list_item_1, android.R.layout.preference_category, 1);
    this.activity = activity;
  }
  
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    // Inflated with no parent, so the root layout parameters from the item XML are not applied.
    return activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
  }
  
  @Override
  public void bindView(View view, Context context, Cursor cursor)
  {
    TextView tv = (TextView)view;
    tv.setText(cursor.getString(2));
  }
}
