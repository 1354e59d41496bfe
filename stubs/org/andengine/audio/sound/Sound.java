// Stand-in for AndEngine's Sound (a SoundPool sample): fire-and-forget; counts its plays and keeps its state; no audio is played.
package org.andengine.audio.sound;

public class Sound {
	private final String mAssetPath;
	private int mPlayCount;
	private boolean mPlaying;
	private boolean mPaused;
	private boolean mLooping;
	private float mVolume = 1.0f;

	public Sound(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public void play() {
		this.mPlayCount++;
		this.mPlaying = true;
		this.mPaused = false;
	}

	public void pause() {
		if(this.mPlaying) {
			this.mPlaying = false;
			this.mPaused = true;
		}
	}

	public void resume() {
		if(this.mPaused) {
			this.mPlaying = true;
			this.mPaused = false;
		}
	}

	public void stop() {
		this.mPlaying = false;
		this.mPaused = false;
	}

	public int getPlayCount() {
		return this.mPlayCount;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public boolean isPaused() {
		return this.mPaused;
	}

	public boolean isLooping() {
		return this.mLooping;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public float getVolume() {
		return this.mVolume;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}

	public String getAssetPath() {
		return this.mAssetPath;
	}
}
