// Stand-in for AndEngine's BaseDurationModifier: runs for a fixed duration; snaps to its start value
// on the first update, clamps and reports finished in the update that reaches the duration.
package org.andengine.util.modifier;

public abstract class BaseDurationModifier<T> extends BaseModifier<T> {
	protected final float mDuration;
	private float mSecondsElapsed;

	public BaseDurationModifier(final float pDuration) {
		this(pDuration, null);
	}

	public BaseDurationModifier(final float pDuration, final IModifierListener<T> pModifierListener) {
		super(pModifierListener);
		this.mDuration = pDuration;
	}

	public float getSecondsElapsed() {
		return this.mSecondsElapsed;
	}

	@Override
	public final float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onManagedInitialize(pItem);
			this.onModifierStarted(pItem);
		}
		final float used = Math.max(0, Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed));
		this.mSecondsElapsed += used;
		this.onManagedUpdate(used, pItem);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.mSecondsElapsed = Math.max(0, this.mDuration);
			this.mFinished = true;
			this.onModifierFinished(pItem);
		}
		return used;
	}

	/** Share 0..1 of the duration that has passed (1 for a duration of 0 or less). */
	protected float getProgress() {
		return (this.mDuration <= 0) ? 1 : this.mSecondsElapsed / this.mDuration;
	}

	@Override
	public void reset() {
		this.mFinished = false;
		this.mStarted = false;
		this.mSecondsElapsed = 0;
	}

	protected abstract void onManagedInitialize(T pItem);

	protected abstract void onManagedUpdate(float pSecondsElapsed, T pItem);
}
