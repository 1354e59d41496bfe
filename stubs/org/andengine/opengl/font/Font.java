// Stand-in for AndEngine's Font: sizes text with an android.graphics.Paint of the font's typeface and size.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font implements IFont {
	private final float mSize;
	private final Paint mPaint;

	public Font(final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mSize = pSize;
		this.mPaint = new Paint();
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
	}

	/**
	 * Empty here; AndEngine's load loads the font texture.
	 */
	public void load() {
	}

	@Override
	public float getLineHeight() {
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		final float height = metrics.descent - metrics.ascent;
		return (height > 0) ? height : this.mSize;
	}

	@Override
	public float measureText(final CharSequence pText) {
		final float width = this.mPaint.measureText(pText, 0, pText.length());
		// Without native graphics (Robolectric's default) Paint counts characters: use a monospace advance.
		return (width > pText.length()) ? width : pText.length() * this.mSize * 0.6f;
	}
}
