// Stand-in for AndEngine's TextureOptions: named filter settings; no GL state is set.
package org.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions NEAREST = new TextureOptions(false, false);
	public static final TextureOptions BILINEAR = new TextureOptions(true, false);
	public static final TextureOptions DEFAULT = NEAREST;
	public static final TextureOptions NEAREST_PREMULTIPLYALPHA = new TextureOptions(false, true);
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true, true);

	public final boolean mLinear;
	public final boolean mPreMultiplyAlpha;

	public TextureOptions(final boolean pLinear, final boolean pPreMultiplyAlpha) {
		this.mLinear = pLinear;
		this.mPreMultiplyAlpha = pPreMultiplyAlpha;
	}
}
