// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

/**
 * The root entity. A touch goes to the touch areas under it, the last registered first, until one
 * handles it; otherwise to the scene touch listener.
 */
public class Scene extends Entity {
	private final List<Sprite> touchAreas = new ArrayList<Sprite>();
	private IOnSceneTouchListener onSceneTouchListener;
	private SpriteBackground background;

	public void setBackground(SpriteBackground background) {
		this.background = background;
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener onSceneTouchListener) {
		this.onSceneTouchListener = onSceneTouchListener;
	}

	public void registerTouchArea(Sprite touchArea) {
		touchAreas.add(touchArea);
	}

	public boolean unregisterTouchArea(Sprite touchArea) {
		return touchAreas.remove(touchArea);
	}

	public void clearTouchAreas() {
		touchAreas.clear();
	}

	public boolean onSceneTouchEvent(TouchEvent event) {
		final float x = event.getX();
		final float y = event.getY();
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			if (i < touchAreas.size()) {
				final Sprite area = touchAreas.get(i);
				if (area.contains(x, y) && area.onAreaTouched(event, x - area.getX(), y - area.getY())) {
					return true;
				}
			}
		}
		return onSceneTouchListener != null && onSceneTouchListener.onSceneTouchEvent(this, event);
	}
}
