// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

/** A scroll detector that measures in surface coordinates. */
public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(IScrollDetectorListener listener) {
		super(listener);
	}

	@Override
	protected float getX(TouchEvent event) {
		return event.getMotionEvent().getX();
	}

	@Override
	protected float getY(TouchEvent event) {
		return event.getMotionEvent().getY();
	}
}
