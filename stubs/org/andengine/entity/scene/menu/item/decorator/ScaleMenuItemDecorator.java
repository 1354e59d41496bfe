// Stand-in for AndEngine's ScaleMenuItemDecorator: wraps a menu item (kept as its only child,
// centred on the decorator's position) and scales it while selected.
package org.andengine.entity.scene.menu.item.decorator;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class ScaleMenuItemDecorator extends Entity implements IMenuItem {
	private final IMenuItem mMenuItem;
	private final float mSelectedScale;
	private final float mUnselectedScale;

	public ScaleMenuItemDecorator(final IMenuItem pMenuItem, final float pSelectedScale, final float pUnselectedScale) {
		super(0, 0);
		this.mMenuItem = pMenuItem;
		this.mSelectedScale = pSelectedScale;
		this.mUnselectedScale = pUnselectedScale;
		pMenuItem.setPosition(0, 0);
		pMenuItem.setScale(pUnselectedScale);
		this.attachChild(pMenuItem);
	}

	@Override
	public int getID() {
		return this.mMenuItem.getID();
	}

	@Override
	public void onSelected() {
		this.mMenuItem.setScale(this.mSelectedScale);
		this.mMenuItem.onSelected();
	}

	@Override
	public void onUnselected() {
		this.mMenuItem.setScale(this.mUnselectedScale);
		this.mMenuItem.onUnselected();
	}

	@Override
	public float getWidth() {
		return this.mMenuItem.getWidth();
	}

	@Override
	public float getHeight() {
		return this.mMenuItem.getHeight();
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return this.mMenuItem.contains(pX, pY);
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return this.mMenuItem.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}
}
