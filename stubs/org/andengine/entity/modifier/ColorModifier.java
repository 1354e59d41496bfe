// Stand-in for AndEngine's ColorModifier: eases red, green and blue (alpha untouched).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ColorModifier extends DurationEntityModifier {
	private final float mFromRed;
	private final float mFromGreen;
	private final float mFromBlue;
	private final float mToRed;
	private final float mToGreen;
	private final float mToBlue;

	public ColorModifier(final float pDuration, final Color pFromColor, final Color pToColor) {
		super(pDuration);
		this.mFromRed = pFromColor.getRed();
		this.mFromGreen = pFromColor.getGreen();
		this.mFromBlue = pFromColor.getBlue();
		this.mToRed = pToColor.getRed();
		this.mToGreen = pToColor.getGreen();
		this.mToBlue = pToColor.getBlue();
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
		pEntity.setColor(this.mFromRed, this.mFromGreen, this.mFromBlue);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		final float p = (this.mDuration <= 0) ? 1 : IEaseFunction.DEFAULT.getPercentage(this.getSecondsElapsed(), this.mDuration);
		pEntity.setColor(this.mFromRed + p * (this.mToRed - this.mFromRed), this.mFromGreen + p * (this.mToGreen - this.mFromGreen), this.mFromBlue + p * (this.mToBlue - this.mFromBlue));
	}
}
