// Stand-in for AndEngine's RotationByModifier: adds a rotation spread evenly over the duration.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationByModifier extends DurationEntityModifier {
	private final float mRotation;

	public RotationByModifier(final float pDuration, final float pRotation) {
		super(pDuration);
		this.mRotation = pRotation;
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		final float delta = (this.mDuration <= 0) ? this.mRotation : this.mRotation * pSecondsElapsed / this.mDuration;
		pEntity.setRotation(pEntity.getRotation() + delta);
	}
}
