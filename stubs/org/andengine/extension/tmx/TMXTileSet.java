// Stand-in for AndEngine's TMXTileSet: a tileset whose image is an asset PNG loaded as a texture; cuts tile regions by id.
package org.andengine.extension.tmx;

import java.util.HashMap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.TextureRegion;

public class TMXTileSet {
	private final int mFirstGlobalTileID;
	private final int mTileWidth;
	private final int mTileHeight;
	private final int mSpacing;
	private final int mMargin;
	private final String mImageSource;
	private final ITexture mTexture;
	private final int mTilesHorizontal;
	private final HashMap<Integer, TMXProperties<TMXTileProperty>> mTMXTileProperties = new HashMap<Integer, TMXProperties<TMXTileProperty>>();
	private final HashMap<Integer, TextureRegion> mTextureRegions = new HashMap<Integer, TextureRegion>();

	public TMXTileSet(final int pFirstGlobalTileID, final int pTileWidth, final int pTileHeight, final int pSpacing, final int pMargin, final String pImageSource, final ITexture pTexture) {
		this.mFirstGlobalTileID = pFirstGlobalTileID;
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
		this.mSpacing = pSpacing;
		this.mMargin = pMargin;
		this.mImageSource = pImageSource;
		this.mTexture = pTexture;
		this.mTilesHorizontal = Math.max(1, (pTexture.getWidth() - 2 * pMargin + pSpacing) / (pTileWidth + pSpacing));
	}

	public int getFirstGlobalTileID() {
		return this.mFirstGlobalTileID;
	}

	public ITexture getTexture() {
		return this.mTexture;
	}

	public void addTMXTileProperties(final int pLocalTileID, final TMXProperties<TMXTileProperty> pTMXTileProperties) {
		this.mTMXTileProperties.put(pLocalTileID, pTMXTileProperties);
	}

	public TMXProperties<TMXTileProperty> getTMXTileProperties(final int pGlobalTileID) {
		return this.mTMXTileProperties.get(pGlobalTileID - this.mFirstGlobalTileID);
	}

	public TextureRegion getTextureRegionFromGlobalTileID(final int pGlobalTileID) {
		final int localTileID = pGlobalTileID - this.mFirstGlobalTileID;
		TextureRegion textureRegion = this.mTextureRegions.get(localTileID);
		if(textureRegion == null) {
			final int x = this.mMargin + (localTileID % this.mTilesHorizontal) * (this.mTileWidth + this.mSpacing);
			final int y = this.mMargin + (localTileID / this.mTilesHorizontal) * (this.mTileHeight + this.mSpacing);
			textureRegion = new TextureRegion(this.mTexture, x, y, this.mTileWidth, this.mTileHeight, this.mImageSource);
			this.mTextureRegions.put(localTileID, textureRegion);
		}
		return textureRegion;
	}
}
