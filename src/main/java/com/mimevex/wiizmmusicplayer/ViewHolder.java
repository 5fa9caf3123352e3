/*
 * Caches one queue row's views and text buffers; QueueCursorAdapter creates it in newView and
 * reuses it in bindView.
 */
package com.mimevex.wiizmmusicplayer;

import android.database.CharArrayBuffer;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder
{
	TextView titleView;
	TextView artistView;
	TextView durationView;
	ImageView iconView;

	CharArrayBuffer titleBuffer;
	char[] artistChars;
}
