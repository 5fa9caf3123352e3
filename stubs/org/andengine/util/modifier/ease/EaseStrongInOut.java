// Stand-in for the AndEngine game engine (org.andengine), which no package registry serves; it draws nothing.
package org.andengine.util.modifier.ease;

/** Slow start and end, fast middle (fifth power). */
public class EaseStrongInOut implements IEaseFunction {
	private static final EaseStrongInOut INSTANCE = new EaseStrongInOut();

	public static EaseStrongInOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float secondsElapsed, float duration) {
		final float p = secondsElapsed / duration;
		if (p < 0.5f) {
			return 0.5f * (float) Math.pow(2 * p, 5);
		}
		return 0.5f + 0.5f * (1 + (float) Math.pow(2 * p - 2, 5));
	}
}
