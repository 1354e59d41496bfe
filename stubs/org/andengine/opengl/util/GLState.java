// Stand-in for AndEngine's GLState: there is no GL, so state changes do nothing.
package org.andengine.opengl.util;

public class GLState {
	public void enableDither() {
	}
}
