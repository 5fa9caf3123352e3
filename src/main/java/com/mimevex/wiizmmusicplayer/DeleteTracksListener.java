/*
 * Starts deleting the confirmed items. It hides the buttons and sets a dismiss listener that
 * reports the result when the popup closes. It then looks up each item's media row and sends one
 * message per row to the dialog's handler. Each message carries the row's id, file path and album
 * id. Only the last one carries the where clause and lastProcessing true.
 */
package com.mimevex.wiizmmusicplayer;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Stack;

class DeleteTracksListener implements android.view.View.OnClickListener
{
    final DeleteConfirmDialog owner;
    private final View view;

    public DeleteTracksListener(DeleteConfirmDialog deleteConfirmDialog, View view) {
        owner = deleteConfirmDialog;
        this.view = view;
    }

    public void onClick(View v)
    {
        View buttons = view.findViewById(R.id.buttonlayer);
        // Hiding the buttons keeps delete and cancel from being pressed again while the messages
        // are handled.
        buttons.setVisibility(View.GONE);
        Stack<PopupWindow> stack = owner.popupManager.getWindowStack();
        PopupWindow wnd = stack.get(stack.size() - 1);
        // This replaces the popup's earlier dismiss listener, so closing it now shows the result
        // toast and clears the pending messages.
        wnd.setOnDismissListener(new DeleteResultDismissListener(this));
        StringBuilder where = new StringBuilder();
        String cols[] = new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
        where.append((new StringBuilder()).append(MediaStore.Audio.Media._ID).append(" IN (").toString());
        // Builds a comma-separated id list: items {5, 9} give "_id IN (5,9)".
        for(int j = 0; j < owner.items.length; j++)
        {
            where.append(owner.items[j]);
            if(j < owner.items.length - 1)
                where.append(",");
        }

        where.append(")");
        Cursor cursor = MusicUtils.query(owner.context, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, where.toString(), null, null);
        // With no cursor or no rows, no message is sent.
        if(cursor != null)
        {
            int total = cursor.getCount();
            if(total > 0)
            {
                owner.promptView.setText(owner.context.getString(R.string.deleteitems_first_message));
                // The loop has no end condition. It ends only through the isLast branch, which
                // total > 0 guarantees is reached.
                for(cursor.moveToFirst(); ; cursor.moveToNext())
                {
                    Bundle b = new Bundle();
                    b.putLong("musicId", cursor.getLong(0));
                    b.putString("name", cursor.getString(1));
                    b.putLong("albumId", cursor.getLong(2));
                    // arg1 is the 1-based row number and arg2 the row count, so the second of two
                    // rows sends what 19 with arg1 2 and arg2 2.
                    int i = cursor.getPosition() + 1;
                    Message msg = owner.handler.obtainMessage(19, i, total);
                    msg.setData(b);
                    // Every message starts marked as not the last.
                    b.putBoolean("lastProcessing", false);
                    // The last row adds the where clause, marks itself last, sends, and closes the
                    // cursor before returning. The close below therefore runs only when no rows
                    // were found.
                    if(cursor.isLast())
                    {
                        b.putString("where", where.toString());
                        b.putBoolean("lastProcessing", true);
                        owner.handler.sendMessage(msg);
                        cursor.close();
                        return;
                    }
                    owner.handler.sendMessage(msg);
                }
            }
            cursor.close();
        }
    }
}
