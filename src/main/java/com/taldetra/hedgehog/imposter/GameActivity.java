package com.taldetra.hedgehog.imposter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.facebook.CallbackManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.base.CookieInfoDialog;
import com.taldetra.hedgehog.imposter.manager.AdManager;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import java.io.IOException;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * The one activity: builds the engine, fills ResourcesManager and hands scenes and keys to
 * SceneManager.
 */
public class GameActivity extends BaseGameActivity
{
	/**
	 * All layout uses this 1200 x 704 space. RatioResolutionPolicy keeps that ratio on other
	 * screens by adding bars rather than stretching.
	 */
	private static final int CAMERA_WIDTH = 1200;
	private static final int CAMERA_HEIGHT = 704;

	/**
	 * Static, so it can be reached without an activity reference. It is replaced each time
	 * onCreateResources runs.
	 */
	public static AdManager adManager;
	public CallbackManager callbackManager;

	private BoundCamera camera;

	@Override
	public EngineOptions onCreateEngineOptions()
	{
		camera = new BoundCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		engineOptions.getAudioOptions().setNeedsSound(true).setNeedsMusic(true);
		// The d-pad and the jump/shoot pad are held at the same time.
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		return engineOptions;
	}

	/**
	 * Nothing is loaded here: SceneManager loads the splash and then the shared resources itself.
	 */
	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws IOException
	{
		// SceneManager reads the engine when its singleton is built, so this comes first.
		ResourcesManager.prepareManager(mEngine, this, camera, getVertexBufferObjectManager());
		ResourcesManager.getInstance().isThirdPartyStoreVersion = false;
		// The client is only built here, not connected.
		ResourcesManager.getInstance().mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Games.API)
				.build();
		adManager = new AdManager(this);
		callbackManager = CallbackManager.Factory.create();
		// The instance is not kept; only what its constructor does is wanted.
		new CookieInfoDialog(this);
		// The engine moves on to onCreateScene only after this callback.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws IOException
	{
		SceneManager.getInstance().createSplashScene(pOnCreateSceneCallback);
	}

	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException
	{
		// The splash stays on screen for a moment before the menu is loaded.
		mEngine.registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback()
		{
			public void onTimePassed(final TimerHandler pTimerHandler)
			{
				// The timer has to fire only once. Removing it takes it out of the engine's update
				// list for good.
				mEngine.unregisterUpdateHandler(pTimerHandler);
				SceneManager.getInstance().createMenuScene();
			}
		}));
		// This is called at once. The menu is created later, from the timer, not before population
		// finishes.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is always consumed, so Android never finishes the activity by itself. The current
		// scene decides what Back does.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			SceneManager.getInstance().getCurrentScene().onBackKeyPressed();
			return true;
		}
		// Keys the scene does not handle keep their usual Android meaning (volume...).
		return SceneManager.getInstance().getCurrentScene().onKeyPressed(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The release of Back is consumed too, to match onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return SceneManager.getInstance().getCurrentScene().onKeyPressed(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	/**
	 * Leaving the app during play opens the pause screen, so play does not go on unseen.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// AdManager reads this flag.
		adManager.isActivityVisible = false;
		BaseScene scene = SceneManager.getInstance().getCurrentScene();
		if (scene instanceof GameScene)
		{
			GameScene gameScene = (GameScene) scene;
			// Before the countdown ends and after death (game over follows) there is nothing to
			// pause; pauseScene itself skips a finished level.
			if (gameScene.gameStarted && !gameScene.player.dead)
			{
				gameScene.pauseScene();
				// A level may have no music.
				if (gameScene.music != null)
				{
					gameScene.music.pause();
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		adManager.isActivityVisible = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities started by the Facebook SDK are passed on to it.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * There is no banner view: nothing to show or hide.
	 */
	public void setAdVisible(boolean visible)
	{
	}

	/**
	 * There is no +1 button view: nothing to show or hide.
	 */
	public void setPlusOneButtonVisible(boolean visible)
	{
	}

	/**
	 * Whether the device has a connected network; Play Games only connects when it has.
	 */
	public boolean isConnected()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active.
		return networkInfo != null && networkInfo.isConnected();
	}
}
