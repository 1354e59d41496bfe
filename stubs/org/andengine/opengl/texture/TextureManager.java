// Stand-in for AndEngine's TextureManager: textures need no managing here.
package org.andengine.opengl.texture;

public class TextureManager {
}
