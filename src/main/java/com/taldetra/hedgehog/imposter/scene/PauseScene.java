/*
 * Builds a pause overlay that GameScene shows as its child scene. The constructor stores the
 * camera, managers, parent scene, level and music, then createScene builds everything under one
 * root entity centred on the camera. The root holds a translucent panel, a pause title and three
 * navigation buttons: resume, restart and level select. Below them sit three buttons for
 * achievements, leaderboards and the store, and the root fades in. Each button reacts on touch
 * release. Resume hands control back to the parent scene. Restart and level select unload the
 * parent and go through SceneManager.
 */
package com.taldetra.hedgehog.imposter.scene;

import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;
import com.google.android.gms.games.Games;

import org.andengine.audio.music.Music;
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

class PauseScene extends Scene
{
	private BoundCamera camera;
	private ResourcesManager resourcesManager;
	private VertexBufferObjectManager vbom;
	private GameScene parentScene;
	private Engine engine;
	private int currentLevel;
	private Music music;
	

	public PauseScene(BoundCamera camera,
			ResourcesManager resourcesManager, VertexBufferObjectManager vbom, GameScene gameScene, Engine engine, int currentLevel, Music music)
	{
		this.camera = camera;
		this.resourcesManager = resourcesManager;
		this.vbom = vbom;
		this.parentScene = gameScene;
		this.engine = engine;
		this.currentLevel = currentLevel;
		// music is assigned after createScene, which works because the button handlers read it
		// only when touched, after the constructor has returned.
		createScene();
		this.music = music;
	}

	public void createScene()
	{
		// The ad is shown while paused, and the resume button hides it again.
		resourcesManager.activity.setAdVisible(true);
		setBackgroundEnabled(false);
        
		Entity rootEntity = new Entity();
		// Children are placed as offsets from the screen centre. Alpha starts at 0, and the
		// AlphaModifier at the end raises it to 1.
		rootEntity.setPosition(camera.getCenterX(), camera.getCenterY());
		rootEntity.setAlpha(0f);   
		float w = resourcesManager.dialogrectwidth;
		float h = resourcesManager.dialogrectheight;
		// The panel uses the dialog size stored on ResourcesManager and is centred on the root.
		Rectangle bg = new Rectangle(0f, 0f, w, h, vbom);
		
		bg.setColor(Color.BLACK);
		bg.setAlpha(0.5f);
		rootEntity.attachChild(bg);
	
		
        
		Text gameOverText = new Text(0, 0, resourcesManager.font, resourcesManager.activity.getString(R.string.pause), vbom);
		rootEntity.attachChild(gameOverText);

		ButtonSprite resumeButton = new ButtonSprite(-200, -250, resourcesManager.resume_button_region, vbom)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
                super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp())
                {
                    // Resume unloads this overlay, then clears the parent's child scene so
                    // GameScene gets touches and updates again, and resets the HUD's y to 0.
                    resourcesManager.unloadScene(PauseScene.this);
                    parentScene.clearChildScene();
                    camera.getHUD().setY(0);
                    if (music != null){
                    	music.resume();
                    }
                    
                    resourcesManager.activity.setAdVisible(false);
                    // The boss sound resumes only during a boss fight, and any exception from it
                    // is swallowed so resuming still finishes.
                    if (resourcesManager.isBossFight)
                    try
                    {
                    	
						resourcesManager.bossFightSound.resume();
					
                    }
                    catch(Exception e){
                    	
                    }
                    
                }
                else if (pSceneTouchEvent.isActionDown())
                {
                	if (resourcesManager.bubble_sound!=null)
                		resourcesManager.bubble_sound.play();
               }
                return super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
			}
		};
		
		ButtonSprite restartButton = new ButtonSprite(0, -250, resourcesManager.restart_button_region, vbom)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
                super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp())
                {
                	// The camera is reset to the full 1200x704 bounds at (600, 352) and stops
                	// chasing before the game scene is unloaded. The checkpoint flag is then
                	// cleared and the same level restarts.
                	camera.setBounds(0, 0, 1200f, 704f);
					camera.setChaseEntity(null);
					camera.setCenter(600f, 352f);
                    parentScene.unloadScene();
                    resourcesManager.unloadScene(PauseScene.this);
                    resourcesManager.checkpointReached=false;
                    SceneManager.getInstance().restartGameScene(engine, currentLevel);

                }
                else if (pSceneTouchEvent.isActionDown())
                {
                	if (resourcesManager.bubble_sound!=null)
                		resourcesManager.bubble_sound.play();
               }
                return super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
			}
		};
		
		ButtonSprite selectLevelButton = new ButtonSprite(200, -250, resourcesManager.selectlevel_button_region, vbom)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
                super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionUp())
                {
                	// The HUD is detached here, unlike restart, because the next scene is level
                	// select.
                	camera.setHUD(null);
                	camera.setBounds(0, 0, 1200f, 704f);
					camera.setChaseEntity(null);
					camera.setCenter(600f, 240f);
					// Integer division groups levels in twenties. Levels 1–20 give world 0 and
					// 21–40 give 1; level 35 gives 34 / 20 = 1.
					resourcesManager.setLevelSelectWorld = ((currentLevel - 1) / 20);	
					ResourcesManager.getInstance().unloadGameTextures();
                    parentScene.unloadScene();
                    resourcesManager.unloadScene(PauseScene.this);
                    resourcesManager.checkpointReached=false;
                    resourcesManager.gameFinishedInApp=true;
                    SceneManager.getInstance().loadLevelSelectScene(engine);
                }
                else if (pSceneTouchEvent.isActionDown())
                {
                	if (resourcesManager.bubble_sound!=null)
                		resourcesManager.bubble_sound.play();
               }
                return super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
			}
		};
		
		float offset1 = 0;
		float offset2 = 0;
		float offset3 = 0;
// In the third-party store build, achievements and leaderboards are moved 1000 units left of
// centre and the store button is centred. They stay registered as touch areas. Otherwise the three
// buttons sit at -120, 0 and 120.
if (resourcesManager.isThirdPartyStoreVersion){
	offset1 = -1000;
	offset2 = -1000;
	offset3 = 000;
	
}
else{
	offset1 = -120;
	offset2 = 0;
	offset3 = 120;
}
		ButtonSprite achievementsButton = new ButtonSprite(offset1, 250, resourcesManager.achievements_button_region, vbom)
		{
			// Acting on action-up only after this button saw an action-down prevents a drag that
			// ends on it from triggering it. The flag is cleared on that action-up, so a later drag
			// needs a new press.
			boolean canExecute= false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
                super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown())
                {
                	if (resourcesManager.bubble_sound!=null)
                	resourcesManager.bubble_sound.play();
                canExecute = true;
                // Returning true on action-down claims the touch, so with binding on action-down
                // the matching action-up comes back to this button.
                return true;
                }
                else if (pSceneTouchEvent.isActionUp() && canExecute )
                {
                	canExecute = false;
                	// When not connected, the tap only starts connecting and shows nothing, so the
                	// player has to tap again once connected.
                	if (ResourcesManager.getInstance().mGoogleApiClient.isConnected()){
                		// The request codes tell the activity's results apart in onActivityResult.
                		ResourcesManager.getInstance().activity.startActivityForResult(Games.Achievements.getAchievementsIntent(
   					         resourcesManager.mGoogleApiClient), 1234567);	
                	}
					else ResourcesManager.getInstance().mGoogleApiClient.connect();
               
                }
                return true;
            }
		};
		ButtonSprite leaderboardsButton = new ButtonSprite(offset2, 250, resourcesManager.leaderboards_button_region, vbom)
		{
			// Same press-then-release guard as the achievements button.
			boolean canExecute= false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
                super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown())
                {
                	if (resourcesManager.bubble_sound!=null)
                	resourcesManager.bubble_sound.play();
                canExecute = true;
                return true;
                }
                else if (pSceneTouchEvent.isActionUp() && canExecute )
                {
                	canExecute = false;
                	if (resourcesManager.mGoogleApiClient.isConnected())
                		resourcesManager.activity.startActivityForResult(
               	         Games.Leaderboards.getAllLeaderboardsIntent(resourcesManager.mGoogleApiClient),
               	         123456);
                		else	resourcesManager.mGoogleApiClient.connect();
               
                }
                return true;
            }
		};
		ButtonSprite storeButton = new ButtonSprite(offset3, 250, resourcesManager.store_button_region, vbom)
		{
			boolean canExecute= false;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
                super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
                if (pSceneTouchEvent.isActionDown())
                {
                	if (resourcesManager.bubble_sound!=null)
                	resourcesManager.bubble_sound.play();
                canExecute = true;
                return true;
                }
                else if (pSceneTouchEvent.isActionUp()  && canExecute )
                {
                	canExecute = false;
                
  	        	
                // The store opens as a child of this pause scene with the world index computed as
                // for level select. The flags keep this scene drawn but stop its updates and
                // touches while the store is open.
                setChildScene(new StoreScene(camera,
        				resourcesManager, vbom, PauseScene.this,engine, false,(currentLevel - 1) / 20, null, false),
        				false, true,true);

               
                }
                return true;
            }
		};
		achievementsButton.setScale(0.6f);
		leaderboardsButton.setScale(0.6f);
		storeButton.setScale(0.6f);
		
		rootEntity.attachChild(achievementsButton);
		rootEntity.attachChild(leaderboardsButton);
		rootEntity.attachChild(storeButton);
		// Only registered touch areas receive onAreaTouched; attaching a sprite alone does not
		// make it touchable.
		registerTouchArea(achievementsButton);
		registerTouchArea(leaderboardsButton);
		registerTouchArea(storeButton);
		
		registerTouchArea(resumeButton);
		registerTouchArea(restartButton);
		registerTouchArea(selectLevelButton);
		
		rootEntity.attachChild(resumeButton);
		rootEntity.attachChild(restartButton);
		rootEntity.attachChild(selectLevelButton);
		// With binding on action-down, the move and up events of a gesture go to the area that
		// took the down, which the canExecute guards rely on.
		setTouchAreaBindingOnActionDownEnabled(true);
		attachChild(rootEntity);
		
		
		// Fades the root from 0 to 1 over one second.
		rootEntity.registerEntityModifier(new AlphaModifier(1f, 0, 1f));
	}
    
}
