/*
 * Holds the game's scenes in a single eagerly built instance and switches the engine between them.
 * The splash scene is created first and handed to the engine callback. createMenuScene then loads
 * shared resources, builds the menu and loading scenes, and disposes the splash. Each later
 * transition first shows the loading scene, then registers a one-shot 0.1 s timer on the engine
 * that does the resource work and sets the target scene.
 */
package com.taldetra.hedgehog.imposter.manager;

import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.scene.GameScene;
import com.taldetra.hedgehog.imposter.scene.LevelSelectScene;
import com.taldetra.hedgehog.imposter.scene.LoadingScene;
import com.taldetra.hedgehog.imposter.scene.MainMenuScene;
import com.taldetra.hedgehog.imposter.scene.SplashScene;

import org.andengine.engine.Engine;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;

public class SceneManager {
	// ---------------------------------------------
	// SCENES
	// ---------------------------------------------
	private BaseScene splashScene;
	private BaseScene menuScene;
	private BaseScene levelSelectScene;
	private BaseScene gameScene;
	private Scene pauseScene;
	public LoadingScene loadingScene;

	// ---------------------------------------------
	// VARIABLES
	// ---------------------------------------------
	private SceneType currentSceneType = SceneType.SCENE_SPLASH;
	private BaseScene currentScene;
	/**
	 * Read once when INSTANCE is built, so ResourcesManager's engine must already be set before
	 * getInstance is first called.
	 */
	private Engine engine = ResourcesManager.getInstance().engine;

	private static final SceneManager INSTANCE = new SceneManager();

	public enum SceneType {
		SCENE_SPLASH, SCENE_MENU, SCENE_GAME, SCENE_LOADING, SCENE_LEVELSELECT,
	}

	/**
	 * Scene switches go through here so that getCurrentScene and getCurrentSceneType match what
	 * the engine shows. The scene must be non-null, because its type is read.
	 */
	public void setScene(BaseScene scene) {
		engine.setScene(scene);
		currentScene = scene;
		currentSceneType = scene.getSceneType();
	}

	/**
	 * Passes the stored field as it is, so the target must already exist. The splash field is null
	 * after createMenuScene, and the game and level-select fields are null until first loaded. A
	 * type with no case leaves the scene unchanged.
	 */
	public void setScene(SceneType sceneType) {

		switch (sceneType) {
		case SCENE_MENU:
			setScene(menuScene);
			break;
		case SCENE_GAME:
			setScene(gameScene);
			break;
		case SCENE_SPLASH:
			setScene(splashScene);
			break;
		case SCENE_LOADING:
			setScene(loadingScene);
			break;
		case SCENE_LEVELSELECT:
			setScene(levelSelectScene);
			break;
		default:
			break;

		}

	}


	/**
	 * Must run before any load or restart method, because it creates the loading scene they all
	 * show first. Resources are loaded before MainMenuScene is built, and the splash is disposed
	 * last, once the menu is already set.
	 */
	public void createMenuScene() {

		ResourcesManager.getInstance().loadLoadingBack();
		ResourcesManager.getInstance().LoadSounds();
		ResourcesManager.getInstance().LoadFonts();
		ResourcesManager.getInstance().loadMenuResources();
		ResourcesManager.getInstance().loadSharedGraphics();
		
		menuScene = new MainMenuScene();
		loadingScene = new LoadingScene();
		setScene(menuScene);
		
		// The API client also needs the activity to report a connection. The plus-one button is
		// shown whatever the store version.
		if (!ResourcesManager.getInstance().isThirdPartyStoreVersion){
			if (ResourcesManager.getInstance().activity.isConnected()){
			   ResourcesManager.getInstance().mGoogleApiClient.connect();} //only connect to google play service if no isThirdPartyStoreVersion 
		}
		ResourcesManager.getInstance().activity.setPlusOneButtonVisible(true);
		
	

				
		disposeSplashScene();

	}
	
	/**
	 * Clears gameScene, and unloads menu textures that loadMenuScene reloads later. On the first
	 * visit levelSelectScene is null, so loadLevelSelectGraphics runs; afterwards loadLevelSelect
	 * runs instead. A new LevelSelectScene is built either way.
	 */
	public void loadLevelSelectScene(final Engine mEngine) {
		
		
		loadingScene.changeFrame();

		setScene(loadingScene);
		gameScene = null;


		ResourcesManager.getInstance().unloadMenuTextures();
		

		// The handler unregisters itself in its first callback, so the work runs once. It runs 0.1
		// s after the loading scene was set, inside an engine update.
		mEngine.registerUpdateHandler(new TimerHandler(0.1f,
				new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						
		                if ( levelSelectScene == null){
		                	ResourcesManager.getInstance().loadLevelSelectGraphics();
		                }else{
		                	ResourcesManager.getInstance().loadLevelSelect();
		                }
		                
		 				ResourcesManager.getInstance().activity.setPlusOneButtonVisible(false);
		 				levelSelectScene = new LevelSelectScene();
		 			    setScene(levelSelectScene);
											
						

					}
				}));

	}

	/**
	 * The splash goes to the engine through the callback rather than setScene. Only currentScene
	 * is set here, and currentSceneType keeps its initial SCENE_SPLASH.
	 */
	public void createSplashScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) {
		ResourcesManager.getInstance().loadSplashScreen();
		splashScene = new SplashScene();
		currentScene = splashScene;
		pOnCreateSceneCallback.onCreateSceneFinished(splashScene);
	}

	/**
	 * After this splashScene is null, so it can run only once.
	 */
	private void disposeSplashScene() {
		ResourcesManager.getInstance().unloadSplashScreen();
		splashScene.disposeScene();
		splashScene = null;

	}

	// to start the game from the main menu
	public void loadGameScene(final Engine mEngine, final int lvl) {

		loadingScene.changeFrame();

		setScene(loadingScene);

		// Boss sound sets are loaded before the timer. For example, lvl 30 or 40 loads
		// loadBoss34Sounds and lvl 50 loads loadBoss5Sounds. Any level other than 10 to 80 in
		// steps of ten loads no boss sounds.
		switch (lvl) {
		case (10):

			ResourcesManager.getInstance().loadBoss12Sounds();
			break;
		case (20):
			ResourcesManager.getInstance().loadBoss12Sounds();
			break;
		case (30):
			ResourcesManager.getInstance().loadBoss34Sounds();
			break;
		case (40):
			ResourcesManager.getInstance().loadBoss34Sounds();
			break;
		case (50):
			ResourcesManager.getInstance().loadBoss5Sounds();
			break;
		case (60):
			ResourcesManager.getInstance().loadBoss6Sounds();
			break;
		case (70):
			ResourcesManager.getInstance().loadBoss78Sounds();
			break;
		case (80):
			ResourcesManager.getInstance().loadBoss78Sounds();
			break;

		}

		// Both texture sets are unloaded whichever scene the call came from.
		ResourcesManager.getInstance().unloadMenuTextures();
		ResourcesManager.getInstance().unloadLevelSelectTextures();

		mEngine.registerUpdateHandler(new TimerHandler(0.1f,
				new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);
						ResourcesManager.getInstance().loadGameResources(lvl);

						gameScene = new GameScene(lvl);
						setScene(gameScene);

					}
				}));

	}

	// restart the game scene after choose restart level in the pause menu
	public void restartGameScene(final Engine mEngine, final int lvl) {
		// Nothing is loaded or unloaded here, so this relies on the resources loaded for lvl by an
		// earlier loadGameScene. Only a fresh GameScene is built.
		loadingScene.changeFrame();
		setScene(loadingScene);

		mEngine.registerUpdateHandler(new TimerHandler(0.1f,
				new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);

						gameScene = new GameScene(lvl);
						setScene(gameScene);

					}
				}));

	}

	/**
	 * Reloads the textures unloaded when the menu was left. It then reuses the menuScene built in
	 * createMenuScene instead of building a new one.
	 */
	public void loadMenuScene(final Engine mEngine) {
		 loadingScene.changeFrame();
		setScene(loadingScene);
		
		mEngine.registerUpdateHandler(new TimerHandler(0.1f,
				new ITimerCallback() {
					public void onTimePassed(final TimerHandler pTimerHandler) {
						mEngine.unregisterUpdateHandler(pTimerHandler);

						ResourcesManager.getInstance().loadMenuTextures();
						ResourcesManager.getInstance().activity.setPlusOneButtonVisible(true);
						setScene(menuScene);

					}
				}));
	}

	public static SceneManager getInstance() {
		return INSTANCE;
	}

	public SceneType getCurrentSceneType() {
		return currentSceneType;
	}

	public BaseScene getCurrentScene() {
		return currentScene;
	}

}
