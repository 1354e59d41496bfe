// Stand-in for AndEngine's Music (a MediaPlayer): keeps the player's state; no audio is played.
package org.andengine.audio.music;

public class Music {
	private final String mAssetPath;
	private boolean mPlaying;
	private boolean mPaused;
	private boolean mStopped;
	private boolean mLooping;
	private int mPosition;
	private float mVolume = 1.0f;

	public Music(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	// After stop() a MediaPlayer must be prepared again, which AndEngine never does: start/seek are then ignored.
	public void play() {
		if(this.mStopped) {
			return;
		}
		this.mPlaying = true;
		this.mPaused = false;
	}

	public void resume() {
		this.play();
	}

	public void pause() {
		if(this.mPlaying) {
			this.mPlaying = false;
			this.mPaused = true;
		}
	}

	public void stop() {
		this.mPlaying = false;
		this.mPaused = false;
		this.mStopped = true;
	}

	public void seekTo(final int pMilliseconds) {
		if(this.mStopped) {
			return;
		}
		this.mPosition = pMilliseconds;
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

	public int getPosition() {
		return this.mPosition;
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
