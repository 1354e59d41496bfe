// Stand-in for AndEngine's SingleValueSpanEntityModifier: one value eased from 'from' to 'to'.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class SingleValueSpanEntityModifier extends DurationEntityModifier {
	protected final float mFromValue;
	protected final float mToValue;
	protected final IEaseFunction mEaseFunction;

	public SingleValueSpanEntityModifier(final float pDuration, final float pFromValue, final float pToValue, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
		super(pDuration, pEntityModifierListener);
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;
		this.mEaseFunction = pEaseFunction;
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
		this.setValue(pEntity, this.mFromValue);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		final float percentage = (this.mDuration <= 0) ? 1 : this.mEaseFunction.getPercentage(this.getSecondsElapsed(), this.mDuration);
		this.setValue(pEntity, this.mFromValue + percentage * (this.mToValue - this.mFromValue));
	}

	protected abstract void setValue(IEntity pEntity, float pValue);
}
