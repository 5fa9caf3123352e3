// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class TextureRegionFactory {
	/** Adds the source to the atlas at x, y and returns a region of the source's size. */
	public static TextureRegion createFromSource(BitmapTextureAtlas atlas, IBitmapTextureAtlasSource source, int x, int y) {
		atlas.addTextureAtlasSource(source);
		// Ignores x and y, unlike AndEngine, which places source and region there.
		return new TextureRegion(source.getTextureWidth(), source.getTextureHeight());
	}
}
