// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.engine.camera;

/**
 * The part of the scene shown on the render surface. Maps surface coordinates to scene coordinates.
 */
public class Camera {
	private float xMin;
	private float yMin;
	private float width;
	private float height;
	private boolean resizeOnSurfaceSizeChanged;
	private int surfaceWidth;
	private int surfaceHeight;

	public Camera(float x, float y, float width, float height) {
		this.xMin = x;
		this.yMin = y;
		this.width = width;
		this.height = height;
	}

	public void setResizeOnSurfaceSizeChanged(boolean resize) {
		this.resizeOnSurfaceSizeChanged = resize;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getCenterX() {
		return xMin + width / 2;
	}

	public float getCenterY() {
		return yMin + height / 2;
	}

	public void setCenter(float centerX, float centerY) {
		xMin = centerX - width / 2;
		yMin = centerY - height / 2;
	}

	/**
	 * Takes the render surface's size. A later change resizes the camera by the same ratio about its
	 * centre, if asked to.
	 */
	public void setSurfaceSize(int surfaceWidth, int surfaceHeight) {
		if (resizeOnSurfaceSizeChanged && this.surfaceWidth > 0 && this.surfaceHeight > 0) {
			final float centerX = getCenterX();
			final float centerY = getCenterY();
			width = width * surfaceWidth / this.surfaceWidth;
			height = height * surfaceHeight / this.surfaceHeight;
			setCenter(centerX, centerY);
		}
		this.surfaceWidth = surfaceWidth;
		this.surfaceHeight = surfaceHeight;
	}

	public float toSceneX(float surfaceX) {
		return xMin + surfaceX * width / surfaceWidth;
	}

	public float toSceneY(float surfaceY) {
		return yMin + surfaceY * height / surfaceHeight;
	}
}
