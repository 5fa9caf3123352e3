/*
 * Runs when the delete popup closes. It shows a toast with the number of requested items, in the
 * plural form for that count. It then removes any messages 17 to 21 still queued on the dialog's
 * handler, so none of them runs after the popup is gone.
 */
package com.mimevex.wiizmmusicplayer;

import android.content.res.Resources;
import android.widget.PopupWindow;
import android.widget.Toast;

class DeleteResultDismissListener implements android.widget.PopupWindow.OnDismissListener
    {
        final DeleteTracksListener owner;

        DeleteResultDismissListener(DeleteTracksListener deleteTracksListener)
        {
            owner = deleteTracksListener;
        }

        public void onDismiss()
        {
            // owner.owner is the DeleteConfirmDialog behind the DeleteTracksListener that
            // installed this listener.
            Resources r = owner.owner.context.getResources();
            // The count is items.length, the number of ids requested, not the number of rows the
            // query found.
            String message = r.getQuantityString(R.plurals.NNNtracksdeleted, owner.owner.items.length, new Object[] {
                Integer.valueOf(owner.owner.items.length)
            });
            Toast.makeText(owner.owner.context, message, Toast.LENGTH_SHORT).show();        
            owner.owner.handler.removeMessages(17);
            owner.owner.handler.removeMessages(18);
            owner.owner.handler.removeMessages(19);
            owner.owner.handler.removeMessages(20);
            owner.owner.handler.removeMessages(21);
        }
    }
