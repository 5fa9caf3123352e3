// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/**
 * Calls its callback once the given seconds have passed: once, or every time with autoReset.
 */
public class TimerHandler implements IUpdateHandler {
	private float timerSeconds;
	private final boolean autoReset;
	private final ITimerCallback callback;
	private float secondsElapsed;
	private boolean callbackTriggered;

	public TimerHandler(float timerSeconds, ITimerCallback callback) {
		this(timerSeconds, false, callback);
	}

	public TimerHandler(float timerSeconds, boolean autoReset, ITimerCallback callback) {
		this.timerSeconds = timerSeconds;
		this.autoReset = autoReset;
		this.callback = callback;
	}

	public void setTimerSeconds(float timerSeconds) {
		this.timerSeconds = timerSeconds;
	}

	@Override
	public void onUpdate(float seconds) {
		if (autoReset) {
			secondsElapsed += seconds;
			while (secondsElapsed >= timerSeconds) {
				secondsElapsed -= timerSeconds;
				callback.onTimePassed(this);
			}
		} else if (!callbackTriggered) {
			secondsElapsed += seconds;
			if (secondsElapsed >= timerSeconds) {
				callbackTriggered = true;
				callback.onTimePassed(this);
			}
		}
	}

	@Override
	public void reset() {
		callbackTriggered = false;
		secondsElapsed = 0;
	}
}
