// Stand-in for AndEngine's IShape: the type of shape entities (menu items are shapes).
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;

public interface IShape extends IEntity {
}
