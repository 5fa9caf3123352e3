/*
 * Callback that receives the ARGB color confirmed in the picker.
 */
package com.mimevex.wiizmmusicplayer.custom.dialog;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
