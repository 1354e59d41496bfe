// Stand-in for AndEngine's TMXTileProperty: a property of a tileset tile.
package org.andengine.extension.tmx;

public class TMXTileProperty extends TMXProperty {
	public TMXTileProperty(final String pValue) {
		super(pValue);
	}
}
