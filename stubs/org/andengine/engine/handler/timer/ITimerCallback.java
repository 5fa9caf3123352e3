// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler timerHandler);
}
