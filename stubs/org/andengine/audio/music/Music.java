// Stand-in for AndEngine's Music (a MediaPlayer): keeps the player's state; no audio is played.
package org.andengine.audio.music;

public class Music {
	private final String mAssetPath;
	private boolean mPlaying;
	private boolean mStopped;
	private boolean mLooping;
	private int mPosition;

	public Music(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	// After stop() a MediaPlayer must be prepared again, which AndEngine never does: start/seek are then ignored.
	public void play() {
		if(this.mStopped) {
			return;
		}
		this.mPlaying = true;
	}

	public void resume() {
		this.play();
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void stop() {
		this.mPlaying = false;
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

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public String getAssetPath() {
		return this.mAssetPath;
	}
}
