// Stand-in for AndEngine's TMXTiledMap: the loaded map as an entity (cols*tw x rows*th) with one child per tile layer, plus its object groups.
package org.andengine.extension.tmx;

import java.util.ArrayList;

import org.andengine.entity.Entity;

public class TMXTiledMap extends Entity {
	private final int mTileColumns;
	private final int mTileRows;
	private final int mTileWidth;
	private final int mTileHeight;
	private final ArrayList<TMXTileSet> mTMXTileSets = new ArrayList<TMXTileSet>();
	private final ArrayList<TMXObjectGroup> mTMXObjectGroups = new ArrayList<TMXObjectGroup>();

	public TMXTiledMap(final int pTileColumns, final int pTileRows, final int pTileWidth, final int pTileHeight) {
		super(0, 0, pTileColumns * pTileWidth, pTileRows * pTileHeight);
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
	}

	public int getTileColumns() {
		return this.mTileColumns;
	}

	public int getTileRows() {
		return this.mTileRows;
	}

	public int getTileWidth() {
		return this.mTileWidth;
	}

	public int getTileHeight() {
		return this.mTileHeight;
	}

	public ArrayList<TMXTileSet> getTMXTileSets() {
		return this.mTMXTileSets;
	}

	public ArrayList<TMXObjectGroup> getTMXObjectGroups() {
		return this.mTMXObjectGroups;
	}

	void addTMXTileSet(final TMXTileSet pTMXTileSet) {
		this.mTMXTileSets.add(pTMXTileSet);
	}

	/**
	 * Layers become children in this stub; AndEngine's TMXTiledMap is no entity and lists its
	 * layers in getTMXLayers instead.
	 */
	void addTMXLayer(final TMXLayer pTMXLayer) {
		this.attachChild(pTMXLayer);
	}

	void addTMXObjectGroup(final TMXObjectGroup pTMXObjectGroup) {
		this.mTMXObjectGroups.add(pTMXObjectGroup);
	}

	/** The tileset a global tile id belongs to (the last one whose first id is not above it). */
	TMXTileSet getTMXTileSet(final int pGlobalTileID) {
		TMXTileSet found = null;
		for(final TMXTileSet tileSet : this.mTMXTileSets) {
			if(tileSet.getFirstGlobalTileID() <= pGlobalTileID && (found == null || tileSet.getFirstGlobalTileID() > found.getFirstGlobalTileID())) {
				found = tileSet;
			}
		}
		return found;
	}
}
