// Stand-in for AndEngine's TMXTile: one cell of a tile layer (global tile id 0 means empty).
package org.andengine.extension.tmx;

import org.andengine.opengl.texture.region.ITextureRegion;

public class TMXTile {
	private final int mGlobalTileID;
	private final int mTileColumn;
	private final int mTileRow;
	private final ITextureRegion mTextureRegion;

	public TMXTile(final int pGlobalTileID, final int pTileColumn, final int pTileRow, final ITextureRegion pTextureRegion) {
		this.mGlobalTileID = pGlobalTileID;
		this.mTileColumn = pTileColumn;
		this.mTileRow = pTileRow;
		this.mTextureRegion = pTextureRegion;
	}

	public int getGlobalTileID() {
		return this.mGlobalTileID;
	}

	public int getTileColumn() {
		return this.mTileColumn;
	}

	public int getTileRow() {
		return this.mTileRow;
	}

	public ITextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}
}
