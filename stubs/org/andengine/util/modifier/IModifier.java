// Stand-in for AndEngine's IModifier: a time-based change applied to an item, with listeners.
package org.andengine.util.modifier;

public interface IModifier<T> {
	public void reset();

	public boolean isFinished();

	public float getDuration();

	public float getSecondsElapsed();

	/** Advances by up to pSecondsElapsed; returns the seconds actually used. */
	public float onUpdate(float pSecondsElapsed, T pItem);

	public void addModifierListener(IModifierListener<T> pModifierListener);

	public boolean removeModifierListener(IModifierListener<T> pModifierListener);

	public static interface IModifierListener<T> {
		public void onModifierStarted(IModifier<T> pModifier, T pItem);

		public void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
