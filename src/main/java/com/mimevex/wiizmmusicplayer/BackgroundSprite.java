/*
 * Full-screen background sprite that turns on face culling in the GL state each time it draws,
 * after the default pre-draw setup. It keeps a reference to the loader that created it.
 */
package com.mimevex.wiizmmusicplayer;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

class BackgroundSprite extends Sprite {
	final AlbumArtBackgroundLoader parent;
	BackgroundSprite(AlbumArtBackgroundLoader parent, float pX, float pY, ITextureRegion textureRegion, VertexBufferObjectManager vbo) {
		super(pX, pY, textureRegion, vbo);
		this.parent = parent;
	}
	
	@Override
	protected void preDraw(GLState pGLState, Camera pCamera) {
		super.preDraw(pGLState, pCamera);
		pGLState.enableCulling();
	}
}
