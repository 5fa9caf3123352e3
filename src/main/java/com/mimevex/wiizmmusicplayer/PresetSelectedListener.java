package com.mimevex.wiizmmusicplayer;

import android.view.View;
import android.widget.AdapterView;

import com.mimevex.wiizmmusicplayer.service.MediaScanService;

class PresetSelectedListener implements AdapterView.OnItemSelectedListener
{
  final TagEditActivity activity;
  
  PresetSelectedListener(final TagEditActivity activity)
  { this.activity = activity; }

  @Override
  public void onItemSelected(AdapterView parent,
                             View view,
                             int position,
                             long id)
  {
    // The spinner position indexes MediaScanService.presetNames, so the spinner entries must follow the
    // same order.
    activity.tagInfo.setPreset(MediaScanService.presetNames[position]);
  }
  
  @Override
  public void onNothingSelected(AdapterView parent)
  {
    // 아무런 문제가 없이 의무적으로 재정의해야 해서 하는 짓이당.
  }
}
