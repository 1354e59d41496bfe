// Stand-in for AndEngine's BaseModifier: listener list and finished flag shared by all modifiers.
package org.andengine.util.modifier;

import java.util.ArrayList;

/**
 * Listeners come only from the constructor, since AndEngine's add and remove listener methods are
 * absent here.
 */
public abstract class BaseModifier<T> implements IModifier<T> {
	protected boolean mFinished;
	protected boolean mStarted;
	private final ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>(2);

	public BaseModifier() {
	}

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		if (pModifierListener != null) {
			this.mModifierListeners.add(pModifierListener);
		}
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	protected void onModifierStarted(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(this.mModifierListeners)) {
			listener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(this.mModifierListeners)) {
			listener.onModifierFinished(this, pItem);
		}
	}
}
