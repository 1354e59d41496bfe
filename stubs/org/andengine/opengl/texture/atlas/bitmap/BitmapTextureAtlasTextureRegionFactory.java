// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: regions sized from the PNG asset (a missing asset throws).
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

import android.content.Context;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		BitmapTextureAtlasTextureRegionFactory.sAssetBasePath = pAssetBasePath;
	}

	/**
	 * Unlike AndEngine, nothing is drawn onto the atlas: the region only takes its size from the
	 * PNG header.
	 */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(pContext.getAssets(), BitmapTextureAtlasTextureRegionFactory.sAssetBasePath + pAssetPath);
		return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, source.getTextureWidth(), source.getTextureHeight(), source.getAssetPath());
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final AssetBitmapTextureAtlasSource source = AssetBitmapTextureAtlasSource.create(pContext.getAssets(), BitmapTextureAtlasTextureRegionFactory.sAssetBasePath + pAssetPath);
		return new TiledTextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, source.getTextureWidth(), source.getTextureHeight(), pTileColumns, pTileRows, source.getAssetPath());
	}
}
