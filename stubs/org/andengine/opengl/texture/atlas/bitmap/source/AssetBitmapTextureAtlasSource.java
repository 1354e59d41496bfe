// Stand-in for AndEngine's AssetBitmapTextureAtlasSource: an asset PNG's path and pixel size, read from its header (a missing asset throws).
package org.andengine.opengl.texture.atlas.bitmap.source;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;

public class AssetBitmapTextureAtlasSource {
	private final String mAssetPath;
	private final int mTextureWidth;
	private final int mTextureHeight;

	private AssetBitmapTextureAtlasSource(final String pAssetPath, final int pTextureWidth, final int pTextureHeight) {
		this.mAssetPath = pAssetPath;
		this.mTextureWidth = pTextureWidth;
		this.mTextureHeight = pTextureHeight;
	}

	// Width and height are the big-endian ints at bytes 16-23 (the IHDR chunk) of a PNG.
	public static AssetBitmapTextureAtlasSource create(final AssetManager pAssetManager, final String pAssetPath) {
		try {
			final InputStream in = pAssetManager.open(pAssetPath);
			try {
				final DataInputStream data = new DataInputStream(in);
				final byte[] header = new byte[16];
				data.readFully(header);
				// Only PNG headers are read; AndEngine decodes the bounds of any image Android
				// can.
				if((header[1] != 'P') || (header[2] != 'N') || (header[3] != 'G')) {
					throw new IllegalArgumentException("Not a PNG asset: " + pAssetPath);
				}
				final int width = data.readInt();
				final int height = data.readInt();
				return new AssetBitmapTextureAtlasSource(pAssetPath, width, height);
			} finally {
				in.close();
			}
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading asset: " + pAssetPath, e);
		}
	}

	public String getAssetPath() {
		return this.mAssetPath;
	}

	public int getTextureWidth() {
		return this.mTextureWidth;
	}

	public int getTextureHeight() {
		return this.mTextureHeight;
	}
}
