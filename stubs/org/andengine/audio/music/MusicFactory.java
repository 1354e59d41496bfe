// Stand-in for AndEngine's MusicFactory: opens the music asset (a missing one throws) and makes a silent Music.
package org.andengine.audio.music;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		MusicFactory.sAssetBasePath = pAssetBasePath;
	}

	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		final String path = MusicFactory.sAssetBasePath + pAssetPath;
		final InputStream in = pContext.getAssets().open(path);
		in.close();
		return new Music(path);
	}
}
