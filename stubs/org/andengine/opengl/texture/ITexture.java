// Stand-in for AndEngine's ITexture: a texture that can be unloaded; nothing reaches a GPU.
package org.andengine.opengl.texture;

public interface ITexture {
	public void unload();
}
