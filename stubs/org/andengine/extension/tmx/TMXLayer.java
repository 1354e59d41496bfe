// Stand-in for AndEngine's TMXLayer: a tile layer as an entity the size of the layer; it holds its tiles (row 0 at the top) and draws nothing.
package org.andengine.extension.tmx;

import org.andengine.entity.Entity;

public class TMXLayer extends Entity {
	private final String mName;
	private final int mTileColumns;
	private final int mTileRows;
	private final TMXTile[][] mTMXTiles;

	public TMXLayer(final String pName, final int pTileColumns, final int pTileRows, final int pTileWidth, final int pTileHeight) {
		super(pTileColumns * pTileWidth * 0.5f, pTileRows * pTileHeight * 0.5f, pTileColumns * pTileWidth, pTileRows * pTileHeight);
		this.mName = pName;
		this.mTileColumns = pTileColumns;
		this.mTileRows = pTileRows;
		this.mTMXTiles = new TMXTile[pTileRows][pTileColumns];
	}

	public String getName() {
		return this.mName;
	}

	public int getTileColumns() {
		return this.mTileColumns;
	}

	public int getTileRows() {
		return this.mTileRows;
	}

	public TMXTile getTMXTile(final int pTileColumn, final int pTileRow) {
		return this.mTMXTiles[pTileRow][pTileColumn];
	}

	void setTMXTile(final TMXTile pTMXTile) {
		this.mTMXTiles[pTMXTile.getTileRow()][pTMXTile.getTileColumn()] = pTMXTile;
	}
}
