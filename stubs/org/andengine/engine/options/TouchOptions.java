// Stand-in for AndEngine's TouchOptions: whether every pointer of a MotionEvent is passed on.
package org.andengine.engine.options;

public class TouchOptions {
	private boolean mNeedsMultiTouch;

	public boolean needsMultiTouch() {
		return this.mNeedsMultiTouch;
	}

	public TouchOptions setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
		this.mNeedsMultiTouch = pNeedsMultiTouch;
		return this;
	}
}
