// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class AlphaModifier extends DurationEntityModifier {
	private final float fromAlpha;
	private final float toAlpha;

	public AlphaModifier(float duration, float fromAlpha, float toAlpha) {
		this(duration, fromAlpha, toAlpha, null, null);
	}

	public AlphaModifier(float duration, float fromAlpha, float toAlpha, IEntityModifierListener listener) {
		this(duration, fromAlpha, toAlpha, listener, null);
	}

	public AlphaModifier(float duration, float fromAlpha, float toAlpha, IEntityModifierListener listener, IEaseFunction easeFunction) {
		super(duration, listener, easeFunction);
		this.fromAlpha = fromAlpha;
		this.toAlpha = toAlpha;
	}

	@Override
	protected void onSetValue(IEntity entity, float percentage) {
		entity.setAlpha(valueAt(fromAlpha, toAlpha, percentage));
	}
}
