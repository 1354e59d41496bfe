/*
 * Builds a game-over dialog that fades in at the camera centre, with a message and buttons for
 * replay, level select, achievements, leaderboards and a store. The constructor stores its
 * dependencies and then runs createScene(), which also shows a banner ad and marks the game
 * finished on the resources manager. Replay and level select reset the camera, unload the parent
 * game scene and this dialog, then ask the scene manager for the next scene. The three service
 * buttons act on release only if the press began on the same button. Achievements and leaderboards
 * need a connected games client and start a connection otherwise.
 */
package com.taldetra.hedgehog.imposter.scene;

import com.taldetra.hedgehog.imposter.GameActivity;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;
import com.google.android.gms.games.Games;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class GameOverScene extends Scene
{
    //---------------------------------------------
    // VARIABLES
    //---------------------------------------------

    private BoundCamera camera;
    private ResourcesManager resourcesManager;
    private VertexBufferObjectManager vbom;
    private GameScene parentScene;
    private Engine engine;
    /**
     * The level number here is turned into a world index by (currentLevel - 1) / 20, so levels 1
     * to 20 give world 0 and level 21 gives world 1.
     */
    private int currentLevel;
	private String textString;

    //---------------------------------------------
    // CLASS LOGIC
    //---------------------------------------------

    public GameOverScene(
            BoundCamera camera,
            ResourcesManager resourcesManager, VertexBufferObjectManager vbom, GameScene parentScene, Engine engine, int currentLevel, String textString)
    {
        this.camera = camera;
        this.resourcesManager = resourcesManager;
        this.vbom = vbom;
        this.parentScene = parentScene;
        this.engine = engine;
        this.currentLevel = currentLevel;
        this.textString = textString;

        createScene();
    }

    public void createScene()
    {
    	GameActivity.adManager.showBanner();
    	resourcesManager.gameFinishedInApp = true;
    	
        this.setBackgroundEnabled(false);

        // Game over dialog
        Entity menu = new Entity();
        // Every child below is positioned as an offset from this centre, for example replay at
        // (-120, -120).
        menu.setPosition(camera.getCenterX(), camera.getCenterY());
        // The dialog starts transparent; the AlphaModifier at the end of createScene takes it to
        // full opacity.
        menu.setAlpha(0);
        Rectangle dialogrect = (new Rectangle(0, 0, resourcesManager.dialogrectwidth,
        		resourcesManager.dialogrectheight, vbom));
        dialogrect.setColor(Color.BLACK);
        dialogrect.setAlpha(0.5f);
        menu.attachChild(dialogrect);

        final Text text = (new Text(0, 0, resourcesManager.font, this.textString, vbom));
        menu.attachChild(text);

        ButtonSprite replayGameButton = new ButtonSprite(- 120, - 120,
                resourcesManager.restart_button_region, vbom)
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

                if (pSceneTouchEvent.isActionUp())
                {
                            // The camera is reset to a fixed 1200 by 704 area and stops following
                            // the player, so the restarted level begins from a known view.
                            camera.setBounds(0, 0, 1200, 22 * 32); // here we set camera bounds
                            camera.setChaseEntity(null);
                            camera.setCenter(600, 352);

                            // The teardown order is parent game scene, then this dialog, then the
                            // interstitial ad, and only then a restart with the same level number.
                            parentScene.unloadScene();
                            resourcesManager.unloadScene(GameOverScene.this);
                            
                            GameActivity.adManager.showInterstitial();
                            
                            SceneManager.getInstance().restartGameScene(engine, currentLevel);
                }
                else if (pSceneTouchEvent.isActionDown())
                {
                	// The sound plays on press, not release, and is skipped if it was never
                	// loaded.
                	if (resourcesManager.bubble_sound != null) {
                	resourcesManager.bubble_sound.play();
                	}
                }

                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };    

        ButtonSprite levelSelectButton = new ButtonSprite(120, - 120, resourcesManager.selectlevel_button_region, vbom){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

                if (pSceneTouchEvent.isActionUp()) {
                            // Level select removes the HUD and centres lower (y 240) than replay
                            // does, because it leaves the game view entirely.
                            camera.setHUD(null);
                            camera.setBounds(0, 0, 1200, 22 * 32);
                            camera.setChaseEntity(null);
                            camera.setCenter(600, 240);

                            // Level select opens on the world of the current level
                    		resourcesManager.setLevelSelectWorld = (currentLevel - 1) / 20;
                    		// Only this path unloads the game textures; replay goes straight back
                    		// into a level without doing so.
                    		ResourcesManager.getInstance().unloadGameTextures();
                            parentScene.unloadScene();
                            resourcesManager.unloadScene(GameOverScene.this);
                            
                            // Reset checkpoint
                        	resourcesManager.checkpointReached = false;
                            // The checkpoint is cleared before loading, so a later entry into any
                            // level starts from its beginning.
                            SceneManager.getInstance().loadLevelSelectScene(engine);
                }else if (pSceneTouchEvent.isActionDown()) {
                	if (resourcesManager.bubble_sound != null) {
                	resourcesManager.bubble_sound.play();
                }
                }

                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        
        // Create menu buttons
    	float x_ach = -120;
    	float x_lead = 0;
    	float x_store = 120;
    	// Third-party store builds move the Google Play buttons off screen
    	if (resourcesManager.isThirdPartyStoreVersion) {
    		x_ach = -1000;
    		x_lead = -1000;
    		x_store = 0;
    	}
        
    	ButtonSprite achievementsButton = 
    			new ButtonSprite(x_ach, 250, resourcesManager.achievements_button_region, vbom) 
    	{
    		// Set on press and cleared on release, this flag makes a release that began on another
    		// area do nothing. Returning true on every event keeps the touch from passing to areas
    		// underneath.
    		boolean canExecute = false;

    		@Override
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
    		{
    			super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    			if(pSceneTouchEvent.isActionDown()) {
    	    		if (resourcesManager.bubble_sound != null) {
    	            	ResourcesManager.getInstance().bubble_sound.play();
    	            }
    	    		canExecute = true;
    	    		return true;
    			} else if(pSceneTouchEvent.isActionUp() && canExecute) {
    	    		canExecute = false;
    	    		// When the client is not connected, this tap only starts connecting; the user
    	    		// has to tap again once connected to see achievements.
    	    		if (ResourcesManager.getInstance().mGoogleApiClient.isConnected()) {
    		    		// The request code is handed back with the result to the activity, where
    		    		// it separates this screen from the leaderboards one, which uses 123456.
    		    		ResourcesManager.getInstance().activity.startActivityForResult(Games.Achievements.getAchievementsIntent(resourcesManager.mGoogleApiClient), 1234567);
    		    	} else {
    		    		ResourcesManager.getInstance().mGoogleApiClient.connect();
    		    	}
    		    }
    			return true;
    		}
    	};
    	
    	ButtonSprite leaderboardsButton = 
    			new ButtonSprite(x_lead, 250, resourcesManager.leaderboards_button_region, vbom)
    	{
    		boolean canExecute = false;

    		@Override
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
    		{
    			super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    			
    			if(pSceneTouchEvent.isActionDown()) {
    	    		if (resourcesManager.bubble_sound != null) {
    	            	ResourcesManager.getInstance().bubble_sound.play();
    	            }
    	    		canExecute = true;
    	    		return true;
    			} else if(pSceneTouchEvent.isActionUp() && canExecute) {
    	    		canExecute = false;
    	    		if (resourcesManager.mGoogleApiClient.isConnected()) {
    		    		resourcesManager.activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(resourcesManager.mGoogleApiClient), 123456);
    		    	} else {
    		    		resourcesManager.mGoogleApiClient.connect();
    		    	}
    		    }
    			return true;
    		}
    	};
    	
    	ButtonSprite storeButton = 
    			new ButtonSprite(x_store, 250, resourcesManager.store_button_region, vbom)
    	{
    		boolean canExecute = false;

    		@Override
    		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
    		{
    			super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
    			
    			if(pSceneTouchEvent.isActionDown()) {
    	    		if (resourcesManager.bubble_sound != null) {
    	            	ResourcesManager.getInstance().bubble_sound.play();
    	            }
    	    		canExecute = true;
    	    		return true;
    			} else if(pSceneTouchEvent.isActionUp() && canExecute) {
    	    		canExecute = false;
					// The store opens as a child of this dialog using the same world index formula
					// as level select. With modal draw false and modal update and touch true, the
					// dialog stays drawn underneath while only the store updates and takes input.
					setChildScene(new StoreScene(camera, resourcesManager, vbom, GameOverScene.this
							, engine, false, (currentLevel - 1) / 20, null, false), false, true, true);
    	    		 
    		    }
    			return true;
    		}
    	};
    	
    	// The service buttons are drawn at 60% size, so the three fit side by side 120 apart.
    	achievementsButton.setScale(0.6f);
    	leaderboardsButton.setScale(0.6f);
    	storeButton.setScale(0.6f);
    	
    	menu.attachChild(achievementsButton);
        menu.attachChild(leaderboardsButton);
        menu.attachChild(storeButton);

        this.registerTouchArea(achievementsButton);
        this.registerTouchArea(leaderboardsButton);
        this.registerTouchArea(storeButton);
        
        this.registerTouchArea(replayGameButton);
        this.registerTouchArea(levelSelectButton);
        menu.attachChild(replayGameButton);
        menu.attachChild(levelSelectButton);

        // A touch that starts on a button keeps going to that button while the finger moves, which
        // is what lets its release clear the canExecute flag.
        this.setTouchAreaBindingOnActionDownEnabled(true);

        this.attachChild(menu);

        // The fade runs from alpha 0 to 1 over one second.
        menu.registerEntityModifier(new AlphaModifier(1,0,1));
    }

}
