// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another; time left
// over by one carries into the next in the same update.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrentIndex;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		super();
		// An empty list is accepted here and finishes on its first update using no time;
		// AndEngine's SequenceEntityModifier throws IllegalArgumentException instead.
		this.mModifiers = pEntityModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pItem);
		}
		float remaining = pSecondsElapsed;
		do {
			if (this.mCurrentIndex >= this.mModifiers.length) {
				break;
			}
			final IEntityModifier current = this.mModifiers[this.mCurrentIndex];
			remaining -= current.onUpdate(remaining, pItem);
			if (!current.isFinished()) {
				break;
			}
			this.mCurrentIndex++;
		} while (remaining > 0);
		final float used = pSecondsElapsed - remaining;
		if (this.mCurrentIndex >= this.mModifiers.length) {
			this.mFinished = true;
			this.onModifierFinished(pItem);
		}
		return used;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		this.mCurrentIndex = 0;
		for (final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}
}
