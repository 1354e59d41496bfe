// Stand-in for AndEngine's ButtonSprite: a TiledSprite with NORMAL (tile 0), PRESSED (1) and
// DISABLED (2) states driven by touches; consumes every touch it is offered; invisible buttons
// contain no point.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
	private final int mStateCount;
	private boolean mEnabled = true;
	private State mState;
	private OnClickListener mOnClickListener;

	public ButtonSprite(final float pX, final float pY, final ITextureRegion pNormalTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, new TiledTextureRegion(pNormalTextureRegion.getTexture(), pNormalTextureRegion.getTextureX(), pNormalTextureRegion.getTextureY(), pNormalTextureRegion.getWidth(), pNormalTextureRegion.getHeight(), 1, 1, pNormalTextureRegion.getAssetPath()), pVertexBufferObjectManager);
	}

	public ButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mStateCount = pTiledTextureRegion.getTileCount();
		if (this.mStateCount > 3) {
			throw new IllegalArgumentException("The supplied ITiledTextureRegion has more tiles than states (3).");
		}
		this.changeState(State.NORMAL);
	}

	public boolean isEnabled() {
		return this.mEnabled;
	}

	public void setEnabled(final boolean pEnabled) {
		this.mEnabled = pEnabled;
		if (this.mEnabled && this.mState == State.DISABLED) {
			this.changeState(State.NORMAL);
		} else if (!this.mEnabled) {
			this.changeState(State.DISABLED);
		}
	}

	public State getState() {
		return this.mState;
	}

	public void setOnClickListener(final OnClickListener pOnClickListener) {
		this.mOnClickListener = pOnClickListener;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (!this.mEnabled) {
			this.changeState(State.DISABLED);
		} else if (pSceneTouchEvent.isActionDown()) {
			this.changeState(State.PRESSED);
		} else if (pSceneTouchEvent.isActionCancel() || !this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
			this.changeState(State.NORMAL);
		} else if (pSceneTouchEvent.isActionUp() && this.mState == State.PRESSED) {
			this.changeState(State.NORMAL);
			if (this.mOnClickListener != null) {
				this.mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		if (!this.isVisible()) {
			return false;
		}
		return super.contains(pX, pY);
	}

	private void changeState(final State pState) {
		if (pState == this.mState) {
			return;
		}
		this.mState = pState;
		final int tileIndex = pState.getTiledTextureRegionIndex();
		this.setCurrentTileIndex(tileIndex < this.mStateCount ? tileIndex : 0);
	}

	public static interface OnClickListener {
		public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	public static enum State {
		NORMAL(0),
		PRESSED(1),
		DISABLED(2);

		private final int mTiledTextureRegionIndex;

		private State(final int pTiledTextureRegionIndex) {
			this.mTiledTextureRegionIndex = pTiledTextureRegionIndex;
		}

		public int getTiledTextureRegionIndex() {
			return this.mTiledTextureRegionIndex;
		}
	}
}
