// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Changes an entity over a duration. Its first update sets the start value and reports the start;
 * the update that reaches the duration sets the end value exactly and reports the finish, once.
 */
public abstract class DurationEntityModifier implements IEntityModifier {
	private final float duration;
	private final IEntityModifierListener listener;
	private final IEaseFunction easeFunction;
	private float secondsElapsed;
	private boolean started;
	private boolean finished;

	protected DurationEntityModifier(float duration, IEntityModifierListener listener, IEaseFunction easeFunction) {
		this.duration = duration;
		this.listener = listener;
		this.easeFunction = easeFunction != null ? easeFunction : EaseLinear.getInstance();
	}

	/** Sets the value for the eased fraction (0 to 1) of the duration. */
	protected abstract void onSetValue(IEntity entity, float percentage);

	/** The value between from and to; exactly to at the end. */
	protected static float valueAt(float from, float to, float percentage) {
		return percentage >= 1 ? to : from + (to - from) * percentage;
	}

	@Override
	public void onUpdate(float seconds, IEntity entity) {
		if (finished) {
			return;
		}
		if (!started) {
			started = true;
			onSetValue(entity, 0);
			if (listener != null) {
				listener.onModifierStarted(this, entity);
			}
		}
		secondsElapsed = Math.min(duration, secondsElapsed + seconds);
		onSetValue(entity, secondsElapsed >= duration ? 1 : easeFunction.getPercentage(secondsElapsed, duration));
		if (secondsElapsed >= duration) {
			finished = true;
			if (listener != null) {
				listener.onModifierFinished(this, entity);
			}
		}
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void reset() {
		secondsElapsed = 0;
		started = false;
		finished = false;
	}
}
