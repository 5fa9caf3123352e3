/*
 * Click handler that closes the TagEditActivity it was built with by calling finish.
 */
package com.mimevex.wiizmmusicplayer;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
  final TagEditActivity activity;
  
  CloseClickListener(final TagEditActivity activity)
  { this.activity = activity; }
  
  @Override
  public void onClick(View v)
  { activity.finish(); }
}
