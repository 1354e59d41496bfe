// Stand-in for AndEngine's Sound (a SoundPool sample): fire-and-forget; no audio is played.
package org.andengine.audio.sound;

public class Sound {
	public void play() {
	}
}
