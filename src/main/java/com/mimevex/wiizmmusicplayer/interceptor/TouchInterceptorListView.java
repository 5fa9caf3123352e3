/*
 * A ListView that lets the user drag rows to reorder them and, depending on a remove mode, fling,
 * slide or drag them away. A touch-down within 164 pixels of a row's right edge snapshots the row
 * into a bitmap shown in a separate overlay window, provided a drag or drop listener is set. Later
 * move events slide that overlay, compute the insertion position, resize rows to open a gap and
 * auto-scroll near the edges. On release the source and target positions go to the drop listener,
 * or in slide mode the source row goes to the remove listener, and rows return to normal height.
 * The mode comes from the "deletemode" preference and becomes trashcan mode when setTrashcan is
 * called.
 */
package com.mimevex.wiizmmusicplayer.interceptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mimevex.wiizmmusicplayer.R;

public class TouchInterceptorListView extends ListView {

    /**
     * Adapter position the dragged row came from; set on touch-down and passed to the remove and
     * drop listeners.
     */
    int sourcePosition;
    /**
     * Overlay image of the dragged row, non-null only between startDrag and stopDrag;
     * TouchFlingListener and onTouchEvent test it to decide whether a drag is in progress.
     */
    ImageView dragView;
    RemoveListener removeListener;
    private GestureDetector gestureDetector;
    private DragListener dragListener;
    private DropListener dropListener;
    // 0: fling to remove, 1: slide to remove, 2: drag to trashcan
    private int removeMode = -1;
    /**
     * Scratch rectangle reused by hit testing, the fling listener and the release handler, so its
     * contents are valid only right after it is filled.
     */
    Rect tempRect = new Rect();
    /**
     * Current insertion position under the finger, updated on each move.
     */
    private int dragPosition;
    /**
     * Touch point relative to the grabbed row's left and top edges, so the overlay keeps the same
     * offset under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Vertical thresholds in list coordinates beyond which the list auto-scrolls.
     */
    private int lowerBound;
    private int upperBound;
    /**
     * Raw screen coordinate minus view coordinate at touch-down, used to place the overlay window
     * in screen space.
     */
    private int windowOffsetX;
    private int windowOffsetY;
    private int listHeight;
    private int normalHeight;
    private int halfNormalHeight;
    private int expandedHeight;
    private final int touchSlop;
    private Bitmap dragBitmap;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;
    private Drawable trashcanDrawable;

    public TouchInterceptorListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        SharedPreferences prefs = context.getSharedPreferences("Music",
                Context.MODE_PRIVATE);
        // Any stored value other than 0, 1 or 2, including the default -1, enables no removal
        // gesture; setTrashcan overrides it with 2.
        removeMode = prefs.getInt("deletemode", -1);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        Resources res = getResources();

        normalHeight = res.getDimensionPixelSize(R.dimen.normal_height);
        halfNormalHeight = normalHeight / 2;
        expandedHeight = res.getDimensionPixelSize(R.dimen.expanded_height);
    }

    private int getInsertPosition(int y) {
        // Shifts the finger's y by the grab offset and half a row height before hit testing; e.g.
        // y 300, touchOffsetY 30 and normalHeight 100 give target 220. A hit at or above the
        // source row moves one down because the source still occupies its slot, a point above the
        // list maps to 0, and a miss below the last child stays -1, which onTouchEvent ignores.
        int target = y - touchOffsetY - halfNormalHeight;
        int position = findPositionAt(0, target);

        // find item under the mid-upper part of the dragged item
        if (position >= 0) {
            if (position <= sourcePosition)
                position += 1;
        } else if (target < 0) {
            position = 0;
        }

        return position;
    }

    private int findPositionAt(int x, int y) {
        int position;

        // check whether the midpoint of the item would fit into the list
        if (y < 0) {
            // For a negative y, looks one row height lower and returns the row above the hit; a
            // hit on position 0 or a miss falls through to scanning at the original y.
            position = findPositionAt(x, y + normalHeight);

            if (position > 0)
                return position - 1;
        }

        // Scans the visible children from bottom to top and converts the child index to an adapter
        // position by adding the first visible position.
        Rect rect = tempRect;

        // find the view containing the midpoint
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View view = getChildAt(i);

            view.getHitRect(rect);

            if (rect.contains(x, y)) {
                return i + getFirstVisiblePosition();
            }
        }

        return -1;
    }

    private void updateItemHeights() {
        // Child index of the row that should open a gap; when dragging below the source, the
        // collapsed source row still occupies a child slot, so the index moves one further.
        int position = dragPosition - getFirstVisiblePosition();

        if (dragPosition > sourcePosition)
            position += 1;

        int headerCount = getHeaderViewsCount();
        getFooterViewsCount();
        int origin = sourcePosition - getFirstVisiblePosition();

        View source = getChildAt(origin);

        for (int i = 0;; i++) {
            View child = getChildAt(i);

            if (child == null)
                break;

            // Defaults to a normal-height visible row. When the finger is over a header, the child
            // at index headerCount is expanded, or hidden if it is the source row.
            int height = normalHeight;
            int visibility = View.VISIBLE;

            // handle header
            if (dragPosition < headerCount && i == headerCount) {
                if (child.equals(source)) {
                    visibility = View.INVISIBLE;
                } else {
                    height = expandedHeight;
                }
            } else {
                if (child.equals(source)) {
                    // The source row stays hidden in place while hovering over its own position or
                    // when it is the last item; otherwise it shrinks to 1 pixel so only the
                    // expanded target row shows space.
                    if (dragPosition == sourcePosition
                            || getPositionForView(child) == getCount() - 1)
                        visibility = View.INVISIBLE;
                    else
                        height = 1;
                } else {
                    // No gap opens for header positions or for the last position.
                    if (i == position && dragPosition >= headerCount
                            && dragPosition < getCount() - 1) {
                        height = expandedHeight;
                    }
                }
            }
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

            layoutParams.height = height;
            // For LinearLayout parameters, gravity is also set to bottom before the parameters are
            // reapplied.
            if (child.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) child.getLayoutParams()).gravity = Gravity.BOTTOM;
            }
            child.setLayoutParams(layoutParams);
            child.setVisibility(visibility);
        }
    }

    private void startDrag(Bitmap bitmap, int x, int y) {
        // Any previous overlay is removed first. x - touchOffsetX + windowOffsetX equals rawX -
        // touchOffsetX, the row's left edge in screen coordinates, so the overlay starts directly
        // over the row.
        stopDrag();
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.x = x - touchOffsetX + windowOffsetX;
        dragLayoutParams.y = y - touchOffsetY + windowOffsetY;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touch events keep reaching this list while the
        // overlay floats above it; the screen stays on during the drag.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;

        Context context = getContext();
        ImageView view = new ImageView(context);

        view.setBackgroundColor(context.getResources().getColor(R.color.dragndrop_background));
        view.setBackgroundResource(R.drawable.playlist_tile_drag);
        view.setPadding(0, 0, 0, 0);
        view.setImageBitmap(bitmap);
        // Kept so stopDrag can recycle it when the drag ends.
        dragBitmap = bitmap;

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, dragLayoutParams);
        dragView = view;
    }

    void resetItemLayout(boolean notifyAdapter) {
        // Restores every child to normal height and visibility. When the children run out and
        // notifyAdapter is set, the adapter is reattached to force rebinding and the scroll
        // position is restored from the first visible index and its top offset; a layout pass may
        // then produce more children, in which case the loop continues until none is left.
        for (int i = 0;; i++) {
            View child = getChildAt(i);

            if (child == null) {
                if (notifyAdapter) {
                    int oldIndex = getFirstVisiblePosition();
                    int oldOffset = getChildAt(0).getTop();

                    // hack to force child views to be re-evaluated
                    setAdapter(getAdapter());

                    setSelectionFromTop(oldIndex, oldOffset);
                }
                try {
                    layoutChildren();
                    child = getChildAt(i);
                } catch (IllegalStateException exc) {
                    // layout not possible right now
                }
                if (child == null)
                    return;
            }
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            layoutParams.height = normalHeight;
            child.setLayoutParams(layoutParams);
            child.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each step is guarded, so calling it with no drag active does nothing; it detaches the
     * overlay window, recycles the snapshot bitmap and resets the trashcan level.
     */
    final void stopDrag() {
        if (dragView != null) {
            dragView.setVisibility(View.GONE);

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            wm.removeView(dragView);
            dragView.setImageDrawable(null);
            dragView = null;
        }
        if (dragBitmap != null) {

            if (!dragBitmap.isRecycled())
                dragBitmap.recycle();
            dragBitmap = null;
        }
        if (trashcanDrawable != null)
            trashcanDrawable.setLevel(0);
    }

    private void updateScrollBounds(int y) {
        // Widens the scroll bounds to the outer thirds once the finger crosses them; e.g. with
        // height 900 the upper bound starting at 184 becomes 300 as soon as y reaches 300 or more.
        int margin = listHeight / 3;
        if (y >= margin) {
            upperBound = margin;
        }
        if (y <= listHeight * 2 / 3) {
            lowerBound = listHeight * 2 / 3;
        }
    }

    private void updateDragView(int x, int y) {
        // In slide mode the overlay fades over the right half of its width: width 600 and x 450
        // give alpha 150 / 300 = 0.5. Modes 0 and 2 follow the finger horizontally, while every
        // other mode pins the overlay at x 0.
        if (removeMode == 1) {
            int width = dragView.getWidth();

            if (x > width / 2) {
                dragLayoutParams.alpha = ((float) (width - x)) / (width / 2);
            } else {
                dragLayoutParams.alpha = 1.0f;
            }
        }

        if (removeMode == 0 || removeMode == 2)
            dragLayoutParams.x = x - touchOffsetX + windowOffsetX;
        else
            dragLayoutParams.x = 0;
        dragLayoutParams.y = y - touchOffsetY + windowOffsetY;
        windowManager.updateViewLayout(dragView, dragLayoutParams);
        if (trashcanDrawable != null) {
            int width = dragView.getWidth();

            // Level 2 when the finger is in the bottom quarter of the list, 1 when it is past a
            // quarter of the overlay width, otherwise 0.
            if (y > getHeight() * 3 / 4)
                trashcanDrawable.setLevel(2);
            else if (width > 0 && x > width / 4)
                trashcanDrawable.setLevel(1);
            else
                trashcanDrawable.setLevel(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The fling detector is created lazily on the first intercepted event, and only when a
        // remove listener exists and the mode is fling.
        if (removeListener != null && gestureDetector == null) {
            if (removeMode == 0) {
                gestureDetector = new GestureDetector(getContext(),
                        new TouchFlingListener(this));
            }
        }
        if (dragListener != null || dropListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    int itemnum = pointToPosition(x, y);

                    // A touch outside any row starts no drag and falls through to the default
                    // handling.
                    if (itemnum == AdapterView.INVALID_POSITION)
                        break;
                    ViewGroup item = (ViewGroup) getChildAt(itemnum
                            - getFirstVisiblePosition());

                    Log.i("TouchInterceptorListView", "onInterceptTouchEvent ACTION_DOWN itemnum: "
                            + itemnum + ", getFirstVisiblePosition: " + getFirstVisiblePosition() + ", item : " + item.isDrawingCacheEnabled());
                    touchOffsetX = x - item.getLeft();
                    touchOffsetY = y - item.getTop();
                    windowOffsetX = ((int) ev.getRawX()) - x;
                    windowOffsetY = ((int) ev.getRawY()) - y;
                    // dragging only starts near the right edge of the item
                    int width = 164;
                    // The 164 is compared in raw pixels, not scaled by screen density.
                    if (item.getRight() - x < width) {
                        item.setDrawingCacheEnabled(true);
                        // Create a copy of the drawing cache so that it does not
                        // get recycled
                        // by the framework when the list tries to clean up memory
                        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
                        item.destroyDrawingCache();
                        startDrag(bitmap, x, y);
                        // The drag starts at the touched row. Scroll bounds begin at the nearer of
                        // the touch point offset by the slop and the thirds lines; e.g. height
                        // 900, y 200, slop 16 give upper 184 and lower 600, so the list does not
                        // scroll at once.
                        dragPosition = itemnum;
                        sourcePosition = dragPosition;
                        listHeight = getHeight();
                        int touchSlop = this.touchSlop;

                        upperBound = Math.min(y - touchSlop, listHeight / 3);
                        lowerBound = Math.max(y + touchSlop, listHeight * 2 / 3);
                        // Returns false without passing the down event to the superclass.
                        return false;
                    }
                    // Touches outside the grab zone end any leftover drag before default handling.
                    stopDrag();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Every event is fed to the fling detector, which acts only while dragView is set.
        if (gestureDetector != null) {

            gestureDetector.onTouchEvent(ev);
        }
        boolean result = true;

        // While a drag is active every event is consumed here and the superclass sees none.
        if ((dragListener != null || dropListener != null) && dragView != null) {
            int action = ev.getAction();

            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Rect r = tempRect;
                    // The overlay's drawing rect is captured before stopDrag clears dragView; in
                    // slide mode a release past three quarters of its width removes the source row
                    // instead of dropping it.
                    dragView.getDrawingRect(r);
                    stopDrag();

                    if (removeMode == 1 && ev.getX() > r.right * 3 / 4) {
                        if (removeListener != null) {
                            removeListener.onItemRemoved(sourcePosition);
                        }
                        resetItemLayout(true);
                    } else {
                        // The drop is reported only for a position inside the adapter's range, and
                        // afterwards rows are reset without reattaching the adapter.
                        if (dropListener != null && dragPosition >= 0
                                && dragPosition < getCount()) {
                            dropListener.onItemDropped(sourcePosition,
                                    dragPosition);
                        }
                        resetItemLayout(false);
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    updateDragView(x, y);
                    // A move that lands on no row keeps the previous position and does not scroll.
                    int position = getInsertPosition(y);
                    if (position >= 0) {
                        // The drag listener hears each change of position, plus the initial down
                        // event, before the gap is redrawn.
                        if (action == MotionEvent.ACTION_DOWN
                                || position != dragPosition) {
                            if (dragListener != null) {
                                dragListener.onItemMoved(dragPosition, position);
                            }
                            dragPosition = position;
                            updateItemHeights();
                        }
                        updateScrollBounds(y);
                        int speed = 0;
                        // With height 900 and lowerBound 600, y 800 exceeds (600 + 900) / 2 = 750
                        // and scrolls 16 pixels, y 700 scrolls 4, and once the last row is visible
                        // the list creeps by 1. Near the top, y under half the upper bound scrolls
                        // -16, else -4, and scrolling stops when the first row sits fully at the
                        // top padding.
                        if (y > lowerBound) {
                            // scroll the list up a bit
                            if (getLastVisiblePosition() < getCount() - 1) {
                                if (y > (lowerBound + listHeight) / 2)
                                    speed = 16;
                                else
                                    speed = 4;
                            } else
                                speed = 1;
                        } else if (y < upperBound) {
                            // scroll the list down a bit

                            if (y < upperBound / 2) {
                                speed = -16;
                            } else
                                speed = -4;

                            if (getFirstVisiblePosition() == 0) {
                                View view = getChildAt(0);
                                int top = view.getTop();
                                int padding = getPaddingTop();
                                if (top >= padding)
                                    speed = 0;
                            }
                        }

                        if (speed != 0) {
                            // Each move event nudges the list by speed pixels over 30
                            // milliseconds.
                            smoothScrollBy(speed, 30);
                        }
                    }
                    break;
            }
        } else {
            result = super.onTouchEvent(ev);
        }

        return result;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * @param drawable
     *            the drawable to set as trashcan
     */
    public void setTrashcan(Drawable drawable) {
        // Switches to trashcan mode, so the overlay follows the finger horizontally and the
        // drawable's level tracks its position.
        removeMode = 2;
        trashcanDrawable = drawable;
    }
}
