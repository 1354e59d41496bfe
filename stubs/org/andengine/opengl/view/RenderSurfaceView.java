// Stand-in for AndEngine's RenderSurfaceView: the activity's content view. Nothing is rendered; it
// turns MotionEvents into TouchEvents in camera coordinates (y up) and queues them on the engine.
package org.andengine.opengl.view;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Extends a plain View rather than GLSurfaceView as AndEngine's does, so no GL surface or renderer
 * exists.
 */
public class RenderSurfaceView extends View {
	private final Engine mEngine;

	public RenderSurfaceView(final Context pContext, final Engine pEngine) {
		super(pContext);
		this.mEngine = pEngine;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		final int action = pMotionEvent.getActionMasked();
		final boolean multiTouch = this.mEngine.getEngineOptions().getTouchOptions().needsMultiTouch();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				this.onTouchPointer(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_DOWN, multiTouch);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				this.onTouchPointer(pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_UP, multiTouch);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				final int pointerCount = multiTouch ? pMotionEvent.getPointerCount() : 1;
				for (int i = 0; i < pointerCount; i++) {
					this.onTouchPointer(pMotionEvent, i, action, multiTouch);
				}
				break;
		}
		return true;
	}

	private void onTouchPointer(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction, final boolean pMultiTouch) {
		final int pointerID = pMotionEvent.getPointerId(pPointerIndex);
		if (!pMultiTouch && pPointerIndex != 0) {
			return;
		}
		final Camera camera = this.mEngine.getCamera();
		final float cameraWidth = camera.getWidth();
		final float cameraHeight = camera.getHeight();
		final float viewWidth = (this.getWidth() > 0) ? this.getWidth() : cameraWidth;
		final float viewHeight = (this.getHeight() > 0) ? this.getHeight() : cameraHeight;
		final float x = pMotionEvent.getX(pPointerIndex) * cameraWidth / viewWidth;
		final float y = cameraHeight - pMotionEvent.getY(pPointerIndex) * cameraHeight / viewHeight;
		this.mEngine.onTouchEvent(new TouchEvent(x, y, pAction, pointerID));
	}
}
