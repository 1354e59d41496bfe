// Stand-in for AndEngine's EaseCubicIn ease function (cubic in: t^3).
package org.andengine.util.modifier.ease;

public class EaseCubicIn implements IEaseFunction {
	private static EaseCubicIn INSTANCE;

	private EaseCubicIn() {
	}

	public static EaseCubicIn getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseCubicIn();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Nonpositive duration yields 1; AndEngine divides unchecked.
		final float t = (pDuration <= 0) ? 1 : pSecondsElapsed / pDuration;
		return t * t * t;
	}
}
