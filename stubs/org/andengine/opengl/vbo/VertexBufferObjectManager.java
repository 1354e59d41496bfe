// Stand-in for AndEngine's VertexBufferObjectManager: an opaque token; no buffers exist without GL.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
