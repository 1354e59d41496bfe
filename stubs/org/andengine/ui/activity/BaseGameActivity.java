// Stand-in for AndEngine's BaseGameActivity: onCreate runs the life cycle (engine options, engine,
// content view, resources, scene, populate), then the main looper drives Engine.onUpdate at a fixed
// 60 updates per second of 1/60 s each until onDestroy.
package org.andengine.ui.activity;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class BaseGameActivity extends Activity implements IGameInterface {
	public static final int UPDATES_PER_SECOND = 60;

	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;

	private final Handler mUpdateHandler = new Handler(Looper.getMainLooper());
	private long mUpdateStartUptime;
	private long mUpdateCount;
	private boolean mUpdating;

	private final Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			if (!BaseGameActivity.this.mUpdating) {
				return;
			}
			// Always passes a fixed 1/60 s, whereas AndEngine's update thread passes the measured
			// time since the last update.
			BaseGameActivity.this.mEngine.onUpdate(1f / UPDATES_PER_SECOND);
			BaseGameActivity.this.scheduleNextUpdate();
		}
	};

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onCreateEngine(this.onCreateEngineOptions());
		this.mRenderSurfaceView = new RenderSurfaceView(this, this.mEngine);
		this.setContentView(this.mRenderSurfaceView);
		try {
			this.onCreateResources(new OnCreateResourcesCallback() {
				@Override
				public void onCreateResourcesFinished() {
					BaseGameActivity.this.onCreateSceneStep();
				}
			});
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		return new Engine(pEngineOptions);
	}

	private void onCreateSceneStep() {
		try {
			this.onCreateScene(new OnCreateSceneCallback() {
				@Override
				public void onCreateSceneFinished(final Scene pScene) {
					BaseGameActivity.this.mEngine.setScene(pScene);
					BaseGameActivity.this.onPopulateSceneStep(pScene);
				}
			});
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void onPopulateSceneStep(final Scene pScene) {
		try {
			this.onPopulateScene(pScene, new OnPopulateSceneCallback() {
				@Override
				public void onPopulateSceneFinished() {
					BaseGameActivity.this.startUpdates();
				}
			});
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	private void startUpdates() {
		if (this.mUpdating) {
			return;
		}
		this.mUpdating = true;
		this.mUpdateStartUptime = SystemClock.uptimeMillis();
		this.mUpdateCount = 0;
		this.scheduleNextUpdate();
	}

	private void scheduleNextUpdate() {
		this.mUpdateCount++;
		// Posts at absolute times start + n*1000/60 ms (n=3 gives start+50), so late runs don't
		// push later ones back.
		this.mUpdateHandler.postAtTime(this.mUpdateRunnable, this.mUpdateStartUptime + this.mUpdateCount * 1000 / UPDATES_PER_SECOND);
	}

	/**
	 * Updates stop only here; unlike AndEngine, pausing the activity does not pause the engine.
	 */
	@Override
	protected void onDestroy() {
		this.mUpdating = false;
		this.mUpdateHandler.removeCallbacks(this.mUpdateRunnable);
		super.onDestroy();
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}
}
