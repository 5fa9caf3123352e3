/*
 * Callback reporting where a dragged row was dropped, from source to target.
 */
package com.mimevex.wiizmmusicplayer.interceptor;

public interface DropListener {
    void onItemDropped(int from, int to);
}
