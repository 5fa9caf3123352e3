// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.opengl.util;

/** The drawing state; only kept here, as nothing is drawn. */
public class GLState {
	private boolean culling;

	public void enableCulling() {
		culling = true;
	}
}
