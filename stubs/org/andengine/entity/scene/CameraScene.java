// Stand-in for AndEngine's CameraScene: a Scene laid out in camera-scene coordinates (0..camera
// width x 0..camera height); touches are shifted by the camera's minimum before dispatch.
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
	protected Camera mCamera;

	public CameraScene() {
		this(null);
	}

	public CameraScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public void setCamera(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	@Override
	public float getWidth() {
		return this.mCamera == null ? 0 : this.mCamera.getWidth();
	}

	@Override
	public float getHeight() {
		return this.mCamera == null ? 0 : this.mCamera.getHeight();
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (this.mCamera == null) {
			// With no camera the event is still dispatched here; AndEngine's CameraScene returns
			// false.
			return super.onSceneTouchEvent(pSceneTouchEvent);
		}
		final float dX = this.mCamera.getXMin();
		final float dY = this.mCamera.getYMin();
		pSceneTouchEvent.offset(-dX, -dY);
		final boolean handled = super.onSceneTouchEvent(pSceneTouchEvent);
		pSceneTouchEvent.offset(dX, dY);
		return handled;
	}
}
