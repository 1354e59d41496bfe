// Stand-in for AndEngine's TiledTextureRegion: columns x rows equal tiles of one image.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

/**
 * Keeps one tile size, whereas AndEngine keeps a separate region for each tile.
 */
public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	protected final int mTileColumns;
	protected final int mTileRows;

	public TiledTextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight, final int pTileColumns, final int pTileRows, final String pAssetPath) {
		super(pTexture, pTextureX, pTextureY, pTextureWidth / pTileColumns, pTextureHeight / pTileRows, pAssetPath);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
	}

	@Override
	public int getTileCount() {
		return this.mTileColumns * this.mTileRows;
	}
}
