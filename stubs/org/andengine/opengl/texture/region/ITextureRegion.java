// Stand-in for AndEngine's ITextureRegion: a rectangle of a texture, sized from its PNG asset.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
	public ITexture getTexture();

	public float getTextureX();

	public float getTextureY();

	public float getWidth();

	public float getHeight();

	public void setTextureSize(final float pWidth, final float pHeight);

	/** Internal: the asset the region was made from (null if none). */
	public String getAssetPath();
}
