// Stand-in for AndEngine's TMXTile: the tile handed to the tile-properties listener (it carries nothing here).
package org.andengine.extension.tmx;

public class TMXTile {
}
