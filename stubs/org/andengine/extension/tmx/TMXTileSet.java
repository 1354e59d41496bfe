// Stand-in for AndEngine's TMXTileSet: a tileset whose image is an asset PNG loaded as a texture, with its tiles' properties.
package org.andengine.extension.tmx;

import java.util.HashMap;

import org.andengine.opengl.texture.ITexture;

/**
 * This stub keeps no tile size, spacing or margin and cuts no texture regions, unlike AndEngine's
 * TMXTileSet, which does all of these.
 */
public class TMXTileSet {
	private final int mFirstGlobalTileID;
	private final ITexture mTexture;
	private final HashMap<Integer, TMXProperties<TMXTileProperty>> mTMXTileProperties = new HashMap<Integer, TMXProperties<TMXTileProperty>>();

	public TMXTileSet(final int pFirstGlobalTileID, final ITexture pTexture) {
		this.mFirstGlobalTileID = pFirstGlobalTileID;
		this.mTexture = pTexture;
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
}
