// Stand-in for AndEngine's EaseCubicOut ease function (cubic out: 1+(t-1)^3).
package org.andengine.util.modifier.ease;

public class EaseCubicOut implements IEaseFunction {
	private static EaseCubicOut INSTANCE;

	private EaseCubicOut() {
	}

	public static EaseCubicOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseCubicOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Nonpositive duration yields 1; AndEngine divides unchecked.
		final float t = (pDuration <= 0) ? 1 : pSecondsElapsed / pDuration;
		return 1 + (t - 1) * (t - 1) * (t - 1);
	}
}
