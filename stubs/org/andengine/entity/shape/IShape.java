// Stand-in for AndEngine's IShape: an entity with vertex buffers (here only the manager token).
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public interface IShape extends IEntity {
	public VertexBufferObjectManager getVertexBufferObjectManager();
}
