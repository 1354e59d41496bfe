// Stand-in for AndEngine's BoundCamera: a Camera whose centre is clamped into bounds when enabled.
package org.andengine.engine.camera;

public class BoundCamera extends Camera {
	protected boolean mBoundsEnabled;
	protected float mBoundsXMin;
	protected float mBoundsXMax;
	protected float mBoundsYMin;
	protected float mBoundsYMax;

	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
		this.mBoundsXMin = pBoundsXMin;
		this.mBoundsYMin = pBoundsYMin;
		this.mBoundsXMax = pBoundsXMax;
		this.mBoundsYMax = pBoundsYMax;
	}

	public float getBoundsXMin() {
		return this.mBoundsXMin;
	}

	public float getBoundsXMax() {
		return this.mBoundsXMax;
	}

	public float getBoundsYMax() {
		return this.mBoundsYMax;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		if (this.mBoundsEnabled) {
			this.ensureInBounds();
		}
	}

	protected void ensureInBounds() {
		final float centerX;
		if (this.mBoundsXMax - this.mBoundsXMin < this.getWidth()) {
			centerX = (this.mBoundsXMin + this.mBoundsXMax) * 0.5f;
		} else if (this.mXMin < this.mBoundsXMin) {
			centerX = this.getCenterX() + (this.mBoundsXMin - this.mXMin);
		} else if (this.mXMax > this.mBoundsXMax) {
			centerX = this.getCenterX() - (this.mXMax - this.mBoundsXMax);
		} else {
			centerX = this.getCenterX();
		}
		final float centerY;
		if (this.mBoundsYMax - this.mBoundsYMin < this.getHeight()) {
			centerY = (this.mBoundsYMin + this.mBoundsYMax) * 0.5f;
		} else if (this.mYMin < this.mBoundsYMin) {
			centerY = this.getCenterY() + (this.mBoundsYMin - this.mYMin);
		} else if (this.mYMax > this.mBoundsYMax) {
			centerY = this.getCenterY() - (this.mYMax - this.mBoundsYMax);
		} else {
			centerY = this.getCenterY();
		}
		super.setCenter(centerX, centerY);
	}
}
