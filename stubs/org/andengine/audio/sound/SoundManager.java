// Stand-in for AndEngine's SoundManager: a master volume in [0,1].
package org.andengine.audio.sound;

public class SoundManager {
	private float mMasterVolume = 1.0f;

	public float getMasterVolume() {
		return this.mMasterVolume;
	}

	public void setMasterVolume(final float pMasterVolume) {
		this.mMasterVolume = pMasterVolume;
	}
}
