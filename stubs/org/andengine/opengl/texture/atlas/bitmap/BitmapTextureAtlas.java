// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;

/** A texture made of bitmap sources. Sources are kept, not decoded: nothing is uploaded or drawn. */
public class BitmapTextureAtlas {
	private final List<IBitmapTextureAtlasSource> sources = new ArrayList<IBitmapTextureAtlasSource>();
	private boolean loaded;

	public BitmapTextureAtlas(TextureManager textureManager, int width, int height) {
	}

	public BitmapTextureAtlas(TextureManager textureManager, int width, int height, BitmapTextureFormat format, TextureOptions options) {
		this(textureManager, width, height);
	}

	public void addTextureAtlasSource(IBitmapTextureAtlasSource source) {
		// Takes no position and checks no bounds, unlike AndEngine, which throws for a source
		// lying outside the atlas.
		sources.add(source);
	}

	public void clearTextureAtlasSources() {
		sources.clear();
	}

	public void load() {
		loaded = true;
	}

	public void unload() {
		loaded = false;
	}
}
