/*
 * Callback reporting a dragged row's move from one position to another.
 */
package com.mimevex.wiizmmusicplayer.interceptor;

public interface DragListener {
    void onItemMoved(int from, int to);
}
