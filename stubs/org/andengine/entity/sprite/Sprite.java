// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.entity.sprite;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** An entity the size of its texture region, at its top-left position; it can be a touch area. */
public class Sprite extends Entity {
	private final float width;
	private final float height;

	public Sprite(float x, float y, ITextureRegion textureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
		super(x, y);
		this.width = textureRegion.getWidth();
		this.height = textureRegion.getHeight();
	}

	public float getWidth() {
		return width;
	}

	/**
	 * Tests an unrotated, unscaled box, unlike AndEngine, which tests the point against the
	 * sprite's transformed corners.
	 */
	public boolean contains(float x, float y) {
		return x >= getX() && x <= getX() + width && y >= getY() && y <= getY() + height;
	}

	/** Called with a touch inside this sprite once it is a scene touch area; true handles it. */
	public boolean onAreaTouched(TouchEvent event, float touchAreaLocalX, float touchAreaLocalY) {
		return false;
	}

	/** Called before drawing, which never happens here. */
	protected void preDraw(GLState glState, Camera camera) {
	}
}
