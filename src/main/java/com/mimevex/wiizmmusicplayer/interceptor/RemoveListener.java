/*
 * Callback reporting the adapter position of a row removed by a gesture.
 */
package com.mimevex.wiizmmusicplayer.interceptor;

public interface RemoveListener {
    void onItemRemoved(int position);
}
