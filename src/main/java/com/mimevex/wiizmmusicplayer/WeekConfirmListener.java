/*
 * Stores the chosen week count in the numweeks preference, then returns RESULT_OK and closes the
 * selector.
 */
package com.mimevex.wiizmmusicplayer;

import android.app.Activity;
import android.view.View;

class WeekConfirmListener implements View.OnClickListener
{
  final WeekSelector selector;
  
  WeekConfirmListener(final WeekSelector selector)
  { this.selector = selector; }
  
  @Override
  public void onClick(View v)
  {
    // Picker positions start at 0, so position 0 saves 1 week and position 3 saves 4.
    int numweeks = selector.weekPicker.getCurrentSelectedPos() + 1;
    MusicUtils.putIntPreference(selector, "numweeks", numweeks);
    
    selector.setResult(Activity.RESULT_OK);
    selector.finish();
  }
}
