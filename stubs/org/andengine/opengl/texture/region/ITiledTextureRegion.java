// Stand-in for AndEngine's ITiledTextureRegion: a region cut into equal tiles; getWidth/getHeight give the tile size.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	public int getTileCount();
}
