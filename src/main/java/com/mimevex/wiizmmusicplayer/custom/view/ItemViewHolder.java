/*
 * Keeps a row's icon and label so a reused row skips findViewById.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
    ImageView icon;
    TextView label;
}
