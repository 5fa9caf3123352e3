// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.opengl.texture.atlas.source;

/** The place and size of a source in its texture atlas. */
public abstract class BaseTextureAtlasSource {
	protected int mTextureX;
	protected int mTextureY;
	protected int mTextureWidth;
	protected int mTextureHeight;

	public BaseTextureAtlasSource(int textureX, int textureY, int textureWidth, int textureHeight) {
		this.mTextureX = textureX;
		this.mTextureY = textureY;
		this.mTextureWidth = textureWidth;
		this.mTextureHeight = textureHeight;
	}

	public int getTextureWidth() {
		return mTextureWidth;
	}

	public int getTextureHeight() {
		return mTextureHeight;
	}
}
