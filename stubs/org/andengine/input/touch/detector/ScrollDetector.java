// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

/**
 * Follows one pointer. Once it has moved more than the trigger distance the scroll starts, then each
 * move reports the distance since the last report, and the pointer going up or a cancel finishes it.
 */
public abstract class ScrollDetector {
	private final IScrollDetectorListener listener;
	private float triggerScrollMinimumDistance = 10;
	private int pointerID = -1;
	private boolean triggering;
	private float lastX;
	private float lastY;

	protected ScrollDetector(IScrollDetectorListener listener) {
		this.listener = listener;
	}

	public void setTriggerScrollMinimumDistance(float triggerScrollMinimumDistance) {
		this.triggerScrollMinimumDistance = triggerScrollMinimumDistance;
	}

	protected abstract float getX(TouchEvent event);

	protected abstract float getY(TouchEvent event);

	public boolean onTouchEvent(TouchEvent event) {
		final float x = getX(event);
		final float y = getY(event);
		if (event.isActionDown() || event.isActionMove() && pointerID == -1) {
			pointerID = event.getPointerID();
			lastX = x;
			lastY = y;
			triggering = false;
			return true;
		}
		if (event.getPointerID() != pointerID) {
			return false;
		}
		final float distanceX = x - lastX;
		final float distanceY = y - lastY;
		if (event.isActionMove()) {
			if (triggering || Math.abs(distanceX) > triggerScrollMinimumDistance || Math.abs(distanceY) > triggerScrollMinimumDistance) {
				if (triggering) {
					listener.onScroll(this, pointerID, distanceX, distanceY);
				} else {
					listener.onScrollStarted(this, pointerID, distanceX, distanceY);
				}
				lastX = x;
				lastY = y;
				triggering = true;
			}
			return true;
		}
		if (event.isActionUp() || event.isActionCancel()) {
			if (triggering) {
				listener.onScrollFinished(this, pointerID, distanceX, distanceY);
			}
			pointerID = -1;
			triggering = false;
			return true;
		}
		return false;
	}

	public interface IScrollDetectorListener {
		void onScrollStarted(ScrollDetector scrollDetector, int pointerID, float distanceX, float distanceY);

		void onScroll(ScrollDetector scrollDetector, int pointerID, float distanceX, float distanceY);

		void onScrollFinished(ScrollDetector scrollDetector, int pointerID, float distanceX, float distanceY);
	}
}
