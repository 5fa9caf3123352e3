// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

/** A scene background that shows a sprite. */
public class SpriteBackground {
	private final Sprite sprite;

	public SpriteBackground(Sprite sprite) {
		this.sprite = sprite;
	}
}
