// Stand-in for AndEngine's EaseStrongOut ease function (strong out: 1+(t-1)^5).
package org.andengine.util.modifier.ease;

public class EaseStrongOut implements IEaseFunction {
	private static EaseStrongOut INSTANCE;

	private EaseStrongOut() {
	}

	public static EaseStrongOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseStrongOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Nonpositive duration yields 1; AndEngine divides unchecked.
		final float t = (pDuration <= 0) ? 1 : pSecondsElapsed / pDuration;
		return 1 + (t - 1) * (t - 1) * (t - 1) * (t - 1) * (t - 1);
	}
}
