// Stand-in for AndEngine's IModifier: a time-based change applied to an item, with listeners.
package org.andengine.util.modifier;

public interface IModifier<T> {
	public void reset();

	public boolean isFinished();

	/** Advances by up to pSecondsElapsed; returns the seconds actually used. */
	public float onUpdate(float pSecondsElapsed, T pItem);

	public static interface IModifierListener<T> {
		public void onModifierStarted(IModifier<T> pModifier, T pItem);

		public void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
