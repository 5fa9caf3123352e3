/*
 * Keeps progress and rotation in step. setProgress derives rotation from progress, while dragging
 * derives progress from rotation and is the only path that notifies the listener. onDraw turns the
 * image content about the view's centre by the rotation.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.mimevex.wiizmmusicplayer.util.UiUtil;

/**
 * Knob turned by dragging round its centre. Its image turns through SWEEP degrees, from
 * lower left (0) over the top to lower right (maxProgress); the background stays still.
 */
public class RotaryKnob extends ImageView {

	/**
	 * 300 degrees of travel leaves a 60 degree gap at the bottom that the knob cannot point into.
	 */
	private static final int SWEEP = 300;

	private int maxProgress = 100;
	private int progress;
	private float rotation; // 0..SWEEP
	private int lastAngle;
	private RotateChangeListener listener;

	public RotaryKnob(Context context) {
		super(context);
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		// Reapplies the current progress to the new range; progress 80 under a new max of 50
		// becomes 50.
		setProgress(progress);
	}

	public int getProgress() {
		return progress;
	}

	/** Turns the knob without telling the listener; clamped to 0..maxProgress. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, maxProgress));
		// Progress 25 of 100 gives 75 degrees; a max of 0 pins the rotation at 0.
		rotation = maxProgress > 0 ? (float) this.progress * SWEEP / maxProgress : 0;
		invalidate();
	}

	public void setOnRotateChangeListener(RotateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int saveCount = canvas.save();
		// Half way up the range points straight up.
		canvas.rotate(rotation - SWEEP / 2, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clockwise from the top, 0..359.
		int angle = UiUtil.computeRotation(getWidth() / 2f, getHeight() / 2f, event.getX(), event.getY(), 0);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastAngle = angle;
			return true;
		case MotionEvent.ACTION_MOVE:
			// The knob follows the change of angle, so it stops at either end instead of jumping
			// across the gap at the bottom.
			int delta = angle - lastAngle;
			// Crossing the top between 359 and 0 would otherwise read as a near full turn; 350 to
			// 10 gives -340, corrected to +20.
			if (delta > 180) {
				delta -= 360;
			} else if (delta < -180) {
				delta += 360;
			}
			lastAngle = angle;
			rotation = Math.max(0, Math.min(rotation + delta, SWEEP));
			// Rotation 150 with a max of 100 gives progress 50; the listener hears only when the
			// rounded value changes.
			int newProgress = Math.round(rotation * maxProgress / SWEEP);
			invalidate();
			if (newProgress != progress) {
				progress = newProgress;
				if (listener != null) {
					listener.onRotateChanged(progress);
				}
			}
			return true;
		default:
			return true;
		}
	}
}
