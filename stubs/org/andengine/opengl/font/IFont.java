// Stand-in for AndEngine's IFont: a font Text can measure itself with; no glyphs are drawn.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public interface IFont {
	public ITexture getTexture();

	public void load();

	public void unload();

	public float getLineHeight();

	/** Width in pixels of one line of text. */
	public float measureText(final CharSequence pText);
}
