// Stand-in for AndEngine's Scene: root entity with child scenes (modal update/touch), touch areas
// in registration order and per-pointer touch-area binding.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	protected Scene mChildScene;
	private boolean mChildSceneModalUpdate;
	private boolean mChildSceneModalTouch;

	protected final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private boolean mTouchAreaBindingOnActionDownEnabled = false;
	private final HashMap<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();

	public Scene() {
		super();
	}

	/**
	 * The flag is discarded and nothing is stored, unlike AndEngine's Scene, which keeps it to
	 * decide whether its background is drawn.
	 */
	public void setBackgroundEnabled(final boolean pEnabled) {
	}

	// Child scenes

	public Scene getChildScene() {
		return this.mChildScene;
	}

	public void setChildScene(final Scene pChildScene) {
		this.setChildScene(pChildScene, false, false, false);
	}

	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		// pModalDraw is ignored in this stub, while AndEngine's Scene keeps it to skip drawing
		// this scene while the child scene is shown.
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		this.mChildScene = null;
	}

	// Update

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final Scene childScene = this.mChildScene;
		if (childScene == null || !this.mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	// Touch

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pTouchAreaBindingOnActionDownEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pTouchAreaBindingOnActionDownEnabled;
		if (!pTouchAreaBindingOnActionDownEnabled) {
			this.mTouchAreaBindings.clear();
		}
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int pointerID = pSceneTouchEvent.getPointerID();
		final boolean isActionDown = pSceneTouchEvent.isActionDown();

		if (this.mTouchAreaBindingOnActionDownEnabled && !isActionDown) {
			final ITouchArea boundTouchArea = this.mTouchAreaBindings.get(pointerID);
			if (boundTouchArea != null) {
				if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
					this.mTouchAreaBindings.remove(pointerID);
				}
				if (this.onAreaTouchEvent(pSceneTouchEvent, boundTouchArea)) {
					return true;
				}
			}
		}

		final Scene childScene = this.mChildScene;
		if (childScene != null) {
			if (childScene.onSceneTouchEvent(pSceneTouchEvent)) {
				return true;
			} else if (this.mChildSceneModalTouch) {
				return false;
			}
		}

		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final ITouchArea[] touchAreas = this.mTouchAreas.toArray(new ITouchArea[this.mTouchAreas.size()]);
		for (final ITouchArea touchArea : touchAreas) {
			if (touchArea.contains(x, y)) {
				if (this.onAreaTouchEvent(pSceneTouchEvent, touchArea)) {
					if (this.mTouchAreaBindingOnActionDownEnabled && isActionDown) {
						this.mTouchAreaBindings.put(pointerID, touchArea);
					}
					return true;
				}
			}
		}

		return this.onSceneTouchEventUnhandled(pSceneTouchEvent);
	}

	protected boolean onAreaTouchEvent(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneCoordinatesToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}

	// Called when no child scene and no touch area took the event.
	protected boolean onSceneTouchEventUnhandled(final TouchEvent pSceneTouchEvent) {
		return false;
	}
}
