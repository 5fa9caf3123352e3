/*
 * Click handler that sets RESULT_CANCELED and closes the WeekSelector without saving a week count.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.view.View;

class WeekCancelListener implements View.OnClickListener
{
  final WeekSelector selector;
  
  WeekCancelListener(final WeekSelector selector)
  { this.selector = selector; }
  
  @Override
  public void onClick(View v)
  {
    selector.setResult(Activity.RESULT_CANCELED);
    selector.finish();
  }
}
