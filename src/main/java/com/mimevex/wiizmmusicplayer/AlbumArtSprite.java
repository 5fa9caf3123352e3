/*
 * Queue album-art thumbnail that asks the activity to animate selecting it when a touch is
 * released while no scroll is active.
 */
package com.mimevex.wiizmmusicplayer;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

class AlbumArtSprite extends Sprite {
	final AlbumArtSpriteLoader loader;
	AlbumArtSprite(AlbumArtSpriteLoader loader, float pX, float pY, ITextureRegion textureRegion, VertexBufferObjectManager vbo) {
		super(pX, pY, textureRegion, vbo);
		this.loader = loader;
	}
	@Override
	public boolean onAreaTouched(TouchEvent event, float x, float y) {
		// Returns true only for the handled release, so other touch phases are left for other
		// handlers.
		boolean performed = false;
		if (event.isActionUp() && !loader.activity.scrollActive.get()) {
			loader.activity.animateSubAlbumSelection(this);
			performed = true;
		}
		return performed;
	}
}
