// Stand-in for AndEngine's MusicManager: a master volume in [0,1].
package org.andengine.audio.music;

public class MusicManager {
	private float mMasterVolume = 1.0f;

	public float getMasterVolume() {
		return this.mMasterVolume;
	}

	public void setMasterVolume(final float pMasterVolume) {
		this.mMasterVolume = pMasterVolume;
	}
}
