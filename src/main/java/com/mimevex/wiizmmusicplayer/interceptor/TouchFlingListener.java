/*
 * Gesture callback for fling-to-remove mode that reads the list's dragView, tempRect and
 * sourcePosition directly. While a row is dragged, a rightward fling faster than 1000 pixels per
 * second released past two thirds of the overlay's drawing width ends the drag, reports the source
 * row to the remove listener and resets rows with an adapter refresh. Any fling during a drag is
 * consumed.
 */
package com.mimevex.wiizmmusicplayer.interceptor;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchFlingListener extends GestureDetector.SimpleOnGestureListener {

    final TouchInterceptorListView listView;

    TouchFlingListener(TouchInterceptorListView view) {
        listView = view;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float velocityX,
                           float velocityY) {
        if (listView.dragView != null) {
            if (velocityX > 1000) {
                Rect r = listView.tempRect;
                listView.dragView.getDrawingRect(r);
                if (upEvent.getX() > r.right * 2 / 3) {
                    // fast fling right with release near the right edge of the
                    // screen
                    listView.stopDrag();
                    listView.removeListener.onItemRemoved(listView.sourcePosition);
                    listView.resetItemLayout(true);
                }
            }
            // flinging while dragging should have no effect
            return true;
        }
        return false;
    }
}
