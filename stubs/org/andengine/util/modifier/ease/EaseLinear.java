// Stand-in for AndEngine's EaseLinear ease function (Linear).
package org.andengine.util.modifier.ease;

public class EaseLinear implements IEaseFunction {
	private static EaseLinear INSTANCE;

	private EaseLinear() {
	}

	public static EaseLinear getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseLinear();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Nonpositive duration yields 1; AndEngine divides unchecked.
		final float t = (pDuration <= 0) ? 1 : pSecondsElapsed / pDuration;
		return t;
	}
}
