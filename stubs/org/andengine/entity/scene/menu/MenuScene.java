// Stand-in for AndEngine's MenuScene: a CameraScene of menu items; DOWN/MOVE on an item selects it,
// UP on it reports the click to the listener, touching elsewhere unselects.
package org.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends CameraScene {
	private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
	private IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuItem mSelectedMenuItem;

	public MenuScene(final Camera pCamera) {
		super(pCamera);
	}

	public void addMenuItem(final IMenuItem pMenuItem) {
		this.mMenuItems.add(pMenuItem);
		this.attachChild(pMenuItem);
		this.registerTouchArea(pMenuItem);
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pOnMenuItemClickListener) {
		this.mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	// Instant layout: items stacked top to bottom, centred in the camera.
	public void buildAnimations() {
		float totalHeight = 0;
		for (final IMenuItem menuItem : this.mMenuItems) {
			totalHeight += menuItem.getHeight();
		}
		final float centerX = this.getWidth() * 0.5f;
		float top = (this.getHeight() + totalHeight) * 0.5f;
		for (final IMenuItem menuItem : this.mMenuItems) {
			menuItem.setPosition(centerX, top - menuItem.getHeight() * 0.5f);
			top -= menuItem.getHeight();
		}
	}

	@Override
	protected boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea) {
		if (super.onAreaTouchEvent(pSceneTouchEvent, pTouchArea)) {
			return true;
		}
		if (!(pTouchArea instanceof IMenuItem)) {
			return false;
		}
		final IMenuItem menuItem = (IMenuItem) pTouchArea;
		switch (pSceneTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
			case TouchEvent.ACTION_MOVE:
				if (this.mSelectedMenuItem != null && this.mSelectedMenuItem != menuItem) {
					this.mSelectedMenuItem.onUnselected();
				}
				this.mSelectedMenuItem = menuItem;
				menuItem.onSelected();
				break;
			case TouchEvent.ACTION_UP:
				if (this.mOnMenuItemClickListener != null) {
					final float[] local = menuItem.convertSceneCoordinatesToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					final boolean handled = this.mOnMenuItemClickListener.onMenuItemClicked(this, menuItem, local[0], local[1]);
					menuItem.onUnselected();
					this.mSelectedMenuItem = null;
					return handled;
				}
				break;
			case TouchEvent.ACTION_CANCEL:
				menuItem.onUnselected();
				this.mSelectedMenuItem = null;
				break;
		}
		return true;
	}

	@Override
	protected boolean onSceneTouchEventUnhandled(final TouchEvent pSceneTouchEvent) {
		if (this.mSelectedMenuItem != null) {
			this.mSelectedMenuItem.onUnselected();
			this.mSelectedMenuItem = null;
		}
		return false;
	}

	public static interface IOnMenuItemClickListener {
		public boolean onMenuItemClicked(MenuScene pMenuScene, IMenuItem pMenuItem, float pMenuItemLocalX, float pMenuItemLocalY);
	}
}
