// Stand-in for AndEngine's PathModifier: moves the entity along a polyline, each segment taking time
// in proportion to its length (linear).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class PathModifier extends DurationEntityModifier {
	private final Path mPath;

	/**
	 * This stub accepts a path of any size, while AndEngine's PathModifier throws
	 * IllegalArgumentException when the path holds fewer than two waypoints.
	 */
	public PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
		this.mPath = pPath;
	}

	@Override
	protected void onManagedInitialize(final IEntity pEntity) {
		if (this.mPath.mIndex > 0) {
			pEntity.setPosition(this.mPath.mCoordinatesX[0], this.mPath.mCoordinatesY[0]);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		final int count = this.mPath.mIndex;
		if (count == 0) {
			return;
		}
		final float[] xs = this.mPath.mCoordinatesX;
		final float[] ys = this.mPath.mCoordinatesY;
		float total = 0;
		for (int i = 1; i < count; i++) {
			total += Path.distance(xs, ys, i);
		}
		float remaining = this.getProgress() * total;
		for (int i = 1; i < count; i++) {
			final float length = Path.distance(xs, ys, i);
			if (remaining <= length && length > 0) {
				final float t = remaining / length;
				pEntity.setPosition(xs[i - 1] + t * (xs[i] - xs[i - 1]), ys[i - 1] + t * (ys[i] - ys[i - 1]));
				return;
			}
			remaining -= length;
		}
		pEntity.setPosition(xs[count - 1], ys[count - 1]);
	}

	public static class Path {
		private final float[] mCoordinatesX;
		private final float[] mCoordinatesY;
		private int mIndex;

		public Path(final int pLength) {
			this.mCoordinatesX = new float[pLength];
			this.mCoordinatesY = new float[pLength];
		}

		public Path to(final float pX, final float pY) {
			this.mCoordinatesX[this.mIndex] = pX;
			this.mCoordinatesY[this.mIndex] = pY;
			this.mIndex++;
			return this;
		}

		public int getSize() {
			return this.mCoordinatesX.length;
		}

		public float[] getCoordinatesX() {
			return this.mCoordinatesX;
		}

		public float[] getCoordinatesY() {
			return this.mCoordinatesY;
		}

		private static float distance(final float[] pXs, final float[] pYs, final int pIndex) {
			final float dX = pXs[pIndex] - pXs[pIndex - 1];
			final float dY = pYs[pIndex] - pYs[pIndex - 1];
			return (float) Math.sqrt(dX * dX + dY * dY);
		}
	}
}
