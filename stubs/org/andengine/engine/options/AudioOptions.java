// Stand-in for AndEngine's AudioOptions: whether sound and music managers are wanted (nothing reads it here).
package org.andengine.engine.options;

public class AudioOptions {
	/**
	 * Both setters ignore their argument in this stub; AndEngine's store it.
	 */
	public AudioOptions setNeedsSound(final boolean pNeedsSound) {
		return this;
	}

	public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
		return this;
	}
}
