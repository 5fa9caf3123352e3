package com.mimevex.wiizmmusicplayer;

import android.view.View;

class WeekCancelListener implements View.OnClickListener
{
  final WeekSelector selector;
  
  WeekCancelListener(final WeekSelector selector)
  { this.selector = selector; }
  
  @Override
  public void onClick(View v)
  {
    // 0 is RESULT_CANCELED.
    selector.setResult(0);
    selector.finish();
  }
}
