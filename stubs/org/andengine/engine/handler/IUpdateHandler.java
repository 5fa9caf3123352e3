// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float secondsElapsed);

	void reset();
}
