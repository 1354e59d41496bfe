// Stand-in for AndEngine's FontManager: fonts need no managing here.
package org.andengine.opengl.font;

public class FontManager {
}
