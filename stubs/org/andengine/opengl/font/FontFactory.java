// Stand-in for AndEngine's FontFactory: makes a Font from a font asset (a missing asset throws).
package org.andengine.opengl.font;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.ITexture;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		FontFactory.sAssetBasePath = pAssetBasePath;
	}

	/**
	 * Ignores the font manager and texture, whereas AndEngine's font draws its glyphs onto that
	 * texture.
	 */
	public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		final String path = FontFactory.sAssetBasePath + pAssetPath;
		try {
			final InputStream in = pAssetManager.open(path);
			in.close();
		} catch (final IOException e) {
			throw new RuntimeException("Font asset not found: " + path, e);
		}
		return new Font(Typeface.createFromAsset(pAssetManager, path), pSize, pAntiAlias, pColor);
	}
}
