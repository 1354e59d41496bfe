// Stand-in for AndEngine's Text: holds at most as many glyphs as its initial text had; its size is
// the widest line by the lines' height, measured with the IFont.
package org.andengine.entity.text;

import org.andengine.entity.shape.Shape;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Shape {
	protected final IFont mFont;
	protected final int mCharactersMaximum;
	protected CharSequence mText;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		this.mFont = pFont;
		this.mCharactersMaximum = pText.length();
		this.setText(pText);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		// The TextOptions are ignored in this stub, so alignment has no effect, unlike AndEngine's
		// Text, which keeps them to lay out its lines.
		this(pX, pY, pFont, pText, pVertexBufferObjectManager);
	}

	public CharSequence getText() {
		return this.mText;
	}

	public void setText(final CharSequence pText) {
		int glyphs = 0;
		for (int i = 0; i < pText.length(); i++) {
			if (!Character.isWhitespace(pText.charAt(i))) {
				glyphs++;
			}
		}
		if (glyphs > this.mCharactersMaximum) {
			throw new OutOfCharactersException("Characters: maximum: '" + this.mCharactersMaximum + "' required: '" + glyphs + "'.");
		}
		this.mText = pText;
		final String[] lines = pText.toString().split("\n", -1);
		float width = 0;
		for (final String line : lines) {
			width = Math.max(width, this.mFont.measureText(line));
		}
		this.mWidth = width;
		this.mHeight = lines.length * this.mFont.getLineHeight();
	}
}
