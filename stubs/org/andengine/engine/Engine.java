// Stand-in for AndEngine's Engine: holds the managers, camera and scene; each onUpdate handles the
// queued touches, then runOnUpdateThread work, then engine update handlers, the scene and the camera
// (which updates the HUD and follows the chase entity). Nothing is drawn.
package org.andengine.engine;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	private final EngineOptions mEngineOptions;
	protected final Camera mCamera;
	protected Scene mScene;

	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final SoundManager mSoundManager = new SoundManager();

	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final ArrayList<TouchEvent> mTouchEvents = new ArrayList<TouchEvent>();

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (this.mUpdateThreadRunnables) {
			this.mUpdateThreadRunnables.add(pRunnable);
		}
	}

	/** Queues a touch in camera coordinates (0..camera width, 0..camera height, y up) for the next update. */
	public void onTouchEvent(final TouchEvent pSurfaceTouchEvent) {
		synchronized (this.mTouchEvents) {
			this.mTouchEvents.add(pSurfaceTouchEvent);
		}
	}

	/**
	 * Nothing calls this by itself here, whereas the real engine runs onUpdate on its update
	 * thread each frame; a caller must step it.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		final TouchEvent[] touchEvents;
		synchronized (this.mTouchEvents) {
			touchEvents = this.mTouchEvents.toArray(new TouchEvent[this.mTouchEvents.size()]);
			this.mTouchEvents.clear();
		}
		for (final TouchEvent touchEvent : touchEvents) {
			this.onTouchSceneAndHUD(touchEvent);
		}

		final Runnable[] runnables;
		synchronized (this.mUpdateThreadRunnables) {
			runnables = this.mUpdateThreadRunnables.toArray(new Runnable[this.mUpdateThreadRunnables.size()]);
			this.mUpdateThreadRunnables.clear();
		}
		for (final Runnable runnable : runnables) {
			runnable.run();
		}

		if (!this.mUpdateHandlers.isEmpty()) {
			final IUpdateHandler[] handlers = this.mUpdateHandlers.toArray(new IUpdateHandler[this.mUpdateHandlers.size()]);
			for (int i = handlers.length - 1; i >= 0; i--) {
				if (this.mUpdateHandlers.contains(handlers[i])) {
					handlers[i].onUpdate(pSecondsElapsed);
				}
			}
		}

		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}

		this.mCamera.onUpdate(pSecondsElapsed);
	}

	// Camera coordinates become scene coordinates; the HUD (a CameraScene) shifts them back for itself.
	private void onTouchSceneAndHUD(final TouchEvent pTouchEvent) {
		// The real engine converts surface pixels through the camera. This stub expects camera
		// coordinates and only adds the camera's offset.
		pTouchEvent.offset(this.mCamera.getXMin(), this.mCamera.getYMin());
		final HUD hud = this.mCamera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(pTouchEvent)) {
			return;
		}
		if (this.mScene != null) {
			this.mScene.onSceneTouchEvent(pTouchEvent);
		}
	}
}
