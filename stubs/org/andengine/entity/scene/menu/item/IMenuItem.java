// Stand-in for AndEngine's IMenuItem: a shape in a MenuScene with an id and selected state.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.shape.IShape;

public interface IMenuItem extends IShape {
	public int getID();

	public void onSelected();

	public void onUnselected();
}
