// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifier over and over, without end. */
public class LoopEntityModifier implements IEntityModifier {
	private final IEntityModifier entityModifier;

	public LoopEntityModifier(IEntityModifier entityModifier) {
		this.entityModifier = entityModifier;
	}

	@Override
	public void onUpdate(float seconds, IEntity entity) {
		entityModifier.onUpdate(seconds, entity);
		if (entityModifier.isFinished()) {
			entityModifier.reset();
		}
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public void reset() {
		entityModifier.reset();
	}
}
