// Stand-in for AndEngine's ScaleModifier: eases the scale (uniform, or x and y separately).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends DurationEntityModifier {
	private final float mFromScaleX;
	private final float mToScaleX;
	private final float mFromScaleY;
	private final float mToScaleY;
	private final boolean mUniform;

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		this(pDuration, pFromScale, pToScale, null);
	}

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
		this.mFromScaleX = pFromScale;
		this.mToScaleX = pToScale;
		this.mFromScaleY = pFromScale;
		this.mToScaleY = pToScale;
		this.mUniform = true;
	}

	public ScaleModifier(final float pDuration, final float pFromScaleX, final float pToScaleX, final float pFromScaleY, final float pToScaleY) {
		super(pDuration);
		this.mFromScaleX = pFromScaleX;
		this.mToScaleX = pToScaleX;
		this.mFromScaleY = pFromScaleY;
		this.mToScaleY = pToScaleY;
		this.mUniform = false;
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
		this.apply(pEntity, 0);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		this.apply(pEntity, (this.mDuration <= 0) ? 1 : IEaseFunction.DEFAULT.getPercentage(this.getSecondsElapsed(), this.mDuration));
	}

	private void apply(final IEntity pEntity, final float pPercentage) {
		final float scaleX = this.mFromScaleX + pPercentage * (this.mToScaleX - this.mFromScaleX);
		if (this.mUniform) {
			pEntity.setScale(scaleX);
		} else {
			pEntity.setScale(scaleX, this.mFromScaleY + pPercentage * (this.mToScaleY - this.mFromScaleY));
		}
	}
}
