// Stand-in for AndEngine's ButtonSprite: a TiledSprite with NORMAL (tile 0) and PRESSED (1) states
// driven by touches; consumes every touch it is offered; invisible buttons contain no point.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
	private final int mStateCount;
	private State mState;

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

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			this.changeState(State.PRESSED);
		} else if (pSceneTouchEvent.isActionCancel() || !this.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
			this.changeState(State.NORMAL);
		} else if (pSceneTouchEvent.isActionUp() && this.mState == State.PRESSED) {
			// Releasing a pressed button only returns it to NORMAL here, whereas AndEngine's
			// ButtonSprite also calls its OnClickListener at this point.
			this.changeState(State.NORMAL);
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

	public static enum State {
		NORMAL(0),
		PRESSED(1);

		private final int mTiledTextureRegionIndex;

		private State(final int pTiledTextureRegionIndex) {
			this.mTiledTextureRegionIndex = pTiledTextureRegionIndex;
		}

		public int getTiledTextureRegionIndex() {
			return this.mTiledTextureRegionIndex;
		}
	}
}
