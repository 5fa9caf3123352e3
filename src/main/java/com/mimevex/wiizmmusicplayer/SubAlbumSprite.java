/*
 * Touchable sprite for a queue entry's album art. On a finger lift, unless the activity reports an
 * active scroll, it asks the activity to animate selecting this sprite and reports the touch as
 * handled. Other events, and lifts during a scroll, return false.
 */
package com.mimevex.wiizmmusicplayer;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

class SubAlbumSprite extends Sprite {
	final SubAlbumLoader task;

	SubAlbumSprite(SubAlbumLoader context, float pX, float pY,
			ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.task = context;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		boolean processed = false;
		if (pSceneTouchEvent.isActionUp() && !task.activity.scrollActive.get()) {
			task.activity.animateSubAlbumSelection(this);
			processed = true;
		}
		return processed;
	}
}
