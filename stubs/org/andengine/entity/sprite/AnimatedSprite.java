// Stand-in for AndEngine's AnimatedSprite: a TiledSprite stepping through frames (durations in ms)
// during its update, after modifiers, handlers and children; 0 ms frames are skipped.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	public static final int LOOP_CONTINUOUS = -1;

	private static final long NANOSECONDS_PER_MILLISECOND = 1000000L;

	private boolean mAnimationRunning;
	private boolean mAnimationStartedFired;
	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private int mLoopCount;
	private int mRemainingLoopCount;
	private long mAnimationDuration;
	private long mAnimationProgress;
	private int mCurrentFrameIndex;
	private IAnimationListener mAnimationListener;
	private int mAnimationGeneration;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (this.mAnimationRunning) {
			this.onUpdateAnimation((long) (pSecondsElapsed * 1000000000L));
		}
	}

	private void onUpdateAnimation(final long pNanoSecondsElapsed) {
		final IAnimationListener listener = this.mAnimationListener;
		final int generation = this.mAnimationGeneration;
		if (!this.mAnimationStartedFired) {
			this.mAnimationStartedFired = true;
			this.mCurrentFrameIndex = 0;
			this.setCurrentTileIndex(this.mFirstTileIndex);
			if (listener != null) {
				listener.onAnimationStarted(this, this.mLoopCount);
				listener.onAnimationFrameChanged(this, -1, 0);
			}
			if (!this.isCurrentAnimation(generation)) {
				return;
			}
		}
		this.mAnimationProgress += pNanoSecondsElapsed;

		while (this.mAnimationProgress >= this.mAnimationDuration) {
			this.mAnimationProgress -= this.mAnimationDuration;
			if (this.mRemainingLoopCount != LOOP_CONTINUOUS) {
				this.mRemainingLoopCount--;
			}
			if (this.mRemainingLoopCount < 0 && this.mLoopCount != LOOP_CONTINUOUS) {
				this.changeFrame(this.mFrameDurations.length - 1, listener);
				if (this.isCurrentAnimation(generation)) {
					this.mAnimationRunning = false;
					if (listener != null) {
						listener.onAnimationFinished(this);
					}
				}
				return;
			}
			if (listener != null) {
				listener.onAnimationLoopFinished(this, this.mRemainingLoopCount, this.mLoopCount);
				if (!this.isCurrentAnimation(generation)) {
					return;
				}
			}
		}

		long frameEnd = 0;
		int frameIndex = this.mFrameDurations.length - 1;
		for (int i = 0; i < this.mFrameDurations.length; i++) {
			frameEnd += this.mFrameDurations[i] * NANOSECONDS_PER_MILLISECOND;
			if (frameEnd > this.mAnimationProgress) {
				frameIndex = i;
				break;
			}
		}
		this.changeFrame(frameIndex, listener);
	}

	private void changeFrame(final int pFrameIndex, final IAnimationListener pListener) {
		if (pFrameIndex != this.mCurrentFrameIndex) {
			final int oldFrameIndex = this.mCurrentFrameIndex;
			this.mCurrentFrameIndex = pFrameIndex;
			this.setCurrentTileIndex(this.mFirstTileIndex + pFrameIndex);
			if (pListener != null) {
				pListener.onAnimationFrameChanged(this, oldFrameIndex, pFrameIndex);
			}
		}
	}

	// A listener callback may have stopped this animation or started another one.
	private boolean isCurrentAnimation(final int pGeneration) {
		return this.mAnimationRunning && this.mAnimationGeneration == pGeneration;
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		this.mAnimationRunning = false;
		this.setCurrentTileIndex(pTileIndex);
	}

	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, true, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		final long[] frameDurations = new long[this.getTileCount()];
		Arrays.fill(frameDurations, pFrameDurationEach);
		this.animate(frameDurations, pLoop, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations) {
		this.animate(pFrameDurations, true);
	}

	public void animate(final long[] pFrameDurations, final boolean pLoop) {
		this.animate(pFrameDurations, pLoop, null);
	}

	public void animate(final long[] pFrameDurations, final IAnimationListener pAnimationListener) {
		this.animate(pFrameDurations, true, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final boolean pLoop, final IAnimationListener pAnimationListener) {
		this.animate(pFrameDurations, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final int pLoopCount, final IAnimationListener pAnimationListener) {
		this.init(pFrameDurations, 0, pLoopCount, pAnimationListener);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		if (pFrameDurations.length != pLastTileIndex - pFirstTileIndex + 1) {
			throw new IllegalArgumentException("pFrameDurations must have a length of " + (pLastTileIndex - pFirstTileIndex + 1) + ".");
		}
		this.init(pFrameDurations, pFirstTileIndex, pLoop ? LOOP_CONTINUOUS : 0, null);
	}

	private void init(final long[] pFrameDurations, final int pFirstTileIndex, final int pLoopCount, final IAnimationListener pAnimationListener) {
		this.mFrameDurations = pFrameDurations.clone();
		this.mFirstTileIndex = pFirstTileIndex;
		this.mLoopCount = pLoopCount;
		this.mRemainingLoopCount = pLoopCount;
		this.mAnimationListener = pAnimationListener;
		long duration = 0;
		for (final long frameDuration : pFrameDurations) {
			duration += frameDuration * NANOSECONDS_PER_MILLISECOND;
		}
		this.mAnimationDuration = duration;
		this.mAnimationProgress = 0;
		this.mCurrentFrameIndex = 0;
		this.mAnimationStartedFired = false;
		this.mAnimationRunning = true;
		this.mAnimationGeneration++;
	}

	public static interface IAnimationListener {
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		public void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
