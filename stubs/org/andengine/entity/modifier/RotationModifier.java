// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends DurationEntityModifier {
	private final float fromRotation;
	private final float toRotation;

	public RotationModifier(float duration, float fromRotation, float toRotation) {
		super(duration, null, null);
		this.fromRotation = fromRotation;
		this.toRotation = toRotation;
	}

	@Override
	protected void onSetValue(IEntity entity, float percentage) {
		entity.setRotation(valueAt(fromRotation, toRotation, percentage));
	}
}
