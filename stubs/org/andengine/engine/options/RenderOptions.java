// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.engine.options;

/** Options for drawing, which the stand-in does not do; they are only kept. */
public class RenderOptions {
	private boolean dithering;

	public void setDithering(boolean dithering) {
		this.dithering = dithering;
	}
}
