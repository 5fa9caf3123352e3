/*
 * Saves the edited tags. Only if saving succeeds does it ask the media scanner to rescan the file,
 * show a toast and close the editor.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class SaveClickListener implements View.OnClickListener
{
  final TagEditActivity activity;
  
  SaveClickListener(final TagEditActivity activity)
  { this.activity = activity; }
  
  @Override
  public void onClick(View v)
  {
    if (activity.saveTags())
    {
      // The scan broadcast lets MediaStore pick up the new tags; if saving fails, the screen stays
      // open with no message.
      Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                 Uri.parse("file://" + activity.filePath));
      
      activity.sendBroadcast(intent);
      Toast.makeText(activity.getApplicationContext(), "Tag info is update success!", Toast.LENGTH_SHORT).show();
      
      activity.finish();
    }
  }
}
