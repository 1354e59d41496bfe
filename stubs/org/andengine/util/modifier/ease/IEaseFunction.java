// Stand-in for AndEngine's IEaseFunction: maps elapsed/duration to a 0..1 progress.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	public static final IEaseFunction DEFAULT = EaseLinear.getInstance();

	public float getPercentage(float pSecondsElapsed, float pDuration);
}
