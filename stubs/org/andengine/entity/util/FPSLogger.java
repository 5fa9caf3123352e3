// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

/** Logs the frame rate of drawn frames; no frames are drawn here, so it logs nothing. */
public class FPSLogger implements IUpdateHandler {
	@Override
	public void onUpdate(float secondsElapsed) {
	}

	@Override
	public void reset() {
	}
}
