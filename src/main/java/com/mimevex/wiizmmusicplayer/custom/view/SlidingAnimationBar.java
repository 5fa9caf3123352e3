/*
 * Moves the handle by calling child.layout directly and records the spot in currentLeft, so the
 * next layout pass does not snap it back. The handle's touch listener feeds a gesture detector
 * built with SlidingGestureListener. A fling, or a release away from an edge, starts SlideStep,
 * which moves the handle each frame until it settles.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mimevex.wiizmmusicplayer.util.UiUtil;

/**
 * Slide bar whose single child is a handle dragged sideways by touch. Reaching the right edge
 * calls unlockAndExit, the left edge unlockAndExitBack; let go elsewhere, it slides back.
 */
public class SlidingAnimationBar extends FrameLayout implements View.OnTouchListener {

	/**
	 * Static, so every bar shares it; each constructor sets it to 10 dp for its own display.
	 */
	static int edgeSnapDistance;
	/** 0 = left, 1 = right. */
	static int edgeDirection;

	boolean autoSliding;
	boolean edgeReached;
	int downX, downY, offsetX, offsetY, downRawX, downRawY;
	View child;
	int[] location = new int[2];

	private PanelVisibilityCallback listener;
	private GestureDetector detector;
	private int startLeft;
	private int currentLeft = -1; // -1: the handle sits where the layout put it
	private int downLeft;

	public SlidingAnimationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		edgeSnapDistance = UiUtil.dpToPx(context, 10);
		detector = new GestureDetector(context, new SlidingGestureListener(this));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		child = getChildAt(0);
		child.setOnTouchListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// super.onLayout has put the handle back at its laid-out spot, so that spot becomes the
		// home position and any dragged position is applied again.
		startLeft = child.getLeft();
		if (currentLeft >= 0) {
			moveChildTo(currentLeft);
		}
	}

	public void setSlidingStateListener(PanelVisibilityCallback listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (listener == null || listener.isTouchLocked()) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			downLeft = child.getLeft();
		}
		// The handle moves under the finger, so events are given relative to where it was at the
		// down; otherwise the fling velocity would read near zero.
		MotionEvent e = MotionEvent.obtain(event);
		e.offsetLocation(child.getLeft() - downLeft, 0);
		detector.onTouchEvent(e);
		e.recycle();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& !edgeReached && !autoSliding) {
			slideTo(startLeft, false);
			listener.fadeOut();
		}
		return true;
	}

	void touchDown(int x, int y) {
		getLocationOnScreen(location);
		listener.fadeIn();
	}

	void dragTo(int rawX, int rawY) {
		// Raw x minus downX minus the bar's screen x from touchDown; with the bar at 40, raw x 200
		// and downX 30, the handle's left becomes 130.
		moveChildTo(rawX - downX - location[0]);
	}

	void fling(int direction, int childLeft) {
		if (edgeReached) {
			return;
		}
		moveChildTo(childLeft);
		edgeDirection = direction;
		slideTo(direction == 0 ? 0 : getWidth() - child.getWidth(), true);
	}

	void moveChildTo(int left) {
		// Clamps to 0..max; in a 300 wide bar with a 60 wide handle, left stays within 0..240.
		int max = getWidth() - child.getWidth();
		if (left > max) {
			left = max;
		}
		if (left < 0) {
			left = 0;
		}
		currentLeft = left;
		child.layout(left, child.getTop(), left + child.getWidth(), child.getBottom());
	}

	void onEdgeReached() {
		if (edgeDirection == 1) {
			listener.unlockAndExit();
		} else {
			listener.unlockAndExitBack();
		}
	}

	private void slideTo(int target, boolean edge) {
		autoSliding = true;
		post(new SlideStep(target, edge));
	}

	/** Moves the handle a third of the way to the target each frame; a new touch stops it. */
	private class SlideStep implements Runnable {
		private final int target;
		private final boolean edge;

		SlideStep(int target, boolean edge) {
			this.target = target;
			this.edge = edge;
		}

		@Override
		public void run() {
			if (!autoSliding) {
				return;
			}
			int left = child.getLeft();
			// Within half of edgeSnapDistance, about 5 dp, the handle snaps to the target and
			// stops.
			if (Math.abs(target - left) <= edgeSnapDistance / 2) {
				moveChildTo(target);
				autoSliding = false;
				if (edge) {
					edgeReached = true;
					onEdgeReached();
				} else {
					// Back home, -1 lets later layout passes place the handle where the layout
					// puts it.
					currentLeft = -1;
				}
				return;
			}
			// Moves a third of what remains, with integer division: from 0 toward 240 it goes 80,
			// 133, 168 and so on, reposting every 16 ms.
			moveChildTo(left + (target - left) / 3);
			postDelayed(this, 16);
		}
	}
}
