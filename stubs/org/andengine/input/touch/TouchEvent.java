// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.input.touch;

import android.view.MotionEvent;

/** A surface touch at scene coordinates, for the pointer its MotionEvent acts on. */
public class TouchEvent {
	private final float x;
	private final float y;
	private final MotionEvent motionEvent;

	public TouchEvent(float x, float y, MotionEvent motionEvent) {
		this.x = x;
		this.y = y;
		this.motionEvent = motionEvent;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public MotionEvent getMotionEvent() {
		return motionEvent;
	}

	public int getPointerID() {
		return motionEvent.getPointerId(motionEvent.getActionIndex());
	}

	public boolean isActionDown() {
		final int action = motionEvent.getActionMasked();
		return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
	}

	public boolean isActionUp() {
		final int action = motionEvent.getActionMasked();
		return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP;
	}

	public boolean isActionMove() {
		return motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	public boolean isActionCancel() {
		return motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL;
	}
}
