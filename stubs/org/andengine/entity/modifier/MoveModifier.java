// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class MoveModifier extends DurationEntityModifier {
	private final float fromX;
	private final float toX;
	private final float fromY;
	private final float toY;

	public MoveModifier(float duration, float fromX, float toX, float fromY, float toY, IEntityModifierListener listener, IEaseFunction easeFunction) {
		super(duration, listener, easeFunction);
		this.fromX = fromX;
		this.toX = toX;
		this.fromY = fromY;
		this.toY = toY;
	}

	@Override
	protected void onSetValue(IEntity entity, float percentage) {
		entity.setPosition(valueAt(fromX, toX, percentage), valueAt(fromY, toY, percentage));
	}
}
