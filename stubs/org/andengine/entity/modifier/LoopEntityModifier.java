// Stand-in for AndEngine's LoopEntityModifier: repeats a modifier n times or forever, resetting it
// each round (so its own listener fires every round; the loop's listener fires once each way).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class LoopEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	public static final int LOOP_CONTINUOUS = -1;

	private final IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoop;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		this(pEntityModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount) {
		this(pEntityModifier, pLoopCount, null);
	}

	public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount, final IEntityModifierListener pEntityModifierListener) {
		super(pEntityModifierListener);
		this.mModifier = pEntityModifier;
		this.mLoopCount = pLoopCount;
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
			final float used = this.mModifier.onUpdate(remaining, pItem);
			remaining -= used;
			if (this.mModifier.isFinished()) {
				this.mLoop++;
				if (this.mLoopCount != LOOP_CONTINUOUS && this.mLoop >= this.mLoopCount) {
					this.mFinished = true;
					this.onModifierFinished(pItem);
					break;
				}
				this.mModifier.reset();
			}
			if (used <= 0) {
				break;
			}
		} while (remaining > 0);
		final float used = pSecondsElapsed - remaining;
		return used;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		this.mLoop = 0;
		this.mModifier.reset();
	}
}
