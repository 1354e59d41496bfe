// Stand-in for AndEngine's IFont: a font Text can measure itself with; no glyphs are drawn.
package org.andengine.opengl.font;

public interface IFont {
	public float getLineHeight();

	/** Width in pixels of one line of text. */
	public float measureText(final CharSequence pText);
}
