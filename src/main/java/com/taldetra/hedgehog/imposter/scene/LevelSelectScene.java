/*
 * Builds a world-paged level picker. It has a wide background and one root entity holding the back
 * and store buttons plus a sliding page entity. The page entity carries each world's arrows, range
 * label and grid of up to 20 level buttons. Progress comes from the "levels" preferences, whose
 * "points"+w string holds one semicolon-separated entry per stored level result. World unlock
 * flags come from either that file or the billing preferences. Arrow taps slide the pages 1200
 * units and the background 1250 per world, and a level tap unloads this scene and asks
 * SceneManager to load that level.
 */
package com.taldetra.hedgehog.imposter.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;

import com.taldetra.hedgehog.imposter.GameActivity;
import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.extras.ConfirmWindowBase;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;
import com.google.android.gms.games.Games;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseStrongOut;

public class LevelSelectScene extends BaseScene
{
	private Sprite splash;
	private Sprite bg;
	/**
	 * First level button of each world, indexed by world, so updateUnlockedWorlds can open a
	 * world's first level without rebuilding the grid.
	 */
	private ButtonSprite[] worldButtons;
	/**
	 * Index of the world page on screen; the arrows change it by one and the store scene receives
	 * it.
	 */
	private int currentWorld;
	private ConfirmWindowBase confirm;
	private Music music;
	/**
	 * Page container holding all worlds side by side, 1200 units apart; sliding its x chooses the
	 * visible world.
	 */
	private Entity entity;
	/**
	 * Root for the fixed buttons and the page entity; it is handed to ConfirmWindowBase, and
	 * cancelButton makes it visible again.
	 */
	private Entity all;
	private SharedPreferences inAppBillingPreferences;
	@Override
	public void createScene()
	{
		// The billing flags "world_unlocked"+w are read here, as an alternative to the same keys
		// in the "levels" preferences.
		inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs",Context.MODE_PRIVATE);
		currentWorld = 0;
		resourcesManager.activity.setAdVisible(true);
		resourcesManager.gameFinishedInApp = true;
		// The root must exist before ConfirmWindowBase and createLevels, which both receive or
		// attach to it.
		all = new Entity();
		confirm = new ConfirmWindowBase(vbom, this, all);
		createBackground();
		createLevels();
		music = ResourcesManager.getInstance().menu_music;
		
		// A track already playing keeps its position; a stopped one starts again from zero.
		if(music != null)
		{		
			if(!music.isPlaying())
			{		
				music.seekTo(0);
				music.play();                            				
			}
		}
		
		// The world-one achievement is unlocked on each entry, but only while a Google API client
		// exists and is connected.
		if(ResourcesManager.getInstance().mGoogleApiClient != null) {

			if(ResourcesManager.getInstance().mGoogleApiClient.isConnected()) {
				Games.Achievements.unlock(ResourcesManager.getInstance().mGoogleApiClient, ResourcesManager.getInstance().activity.getString(R.string.achievement_world_1_unlocked));
			}
		}
		// Publishes this instance through ResourcesManager; the back button and level taps reset
		// it to null before unloading the scene.
		resourcesManager.lvlSelectScene = this;
		GameActivity.adManager.showBanner();
	}
	
	private void createBackground()
	{
		// The background is 5000 wide and centered at x 2475, so its left edge sits at -25; each
		// later world shifts it 1250 further left.
		bg = new Sprite(2475, 352, 5000, 720, resourcesManager.load_screen_region, vbom)
		{
		    @Override
		    protected void preDraw(GLState pGLState, Camera pCamera) 
		    {
		        super.preDraw(pGLState, pCamera);
		        pGLState.enableDither();
		    }
		};
		attachChild(bg);
	}
	
	/**
	 * Makes the root visible again, bringing back the buttons and every world page.
	 */
	public void cancelButton()
	{
		all.setVisible(true);
	}
	
	private void createLevels()
	{
		entity = new Entity();
		// On release the back button hides ads, frees level-select textures, clears the published
		// scene, unloads this scene and then loads the menu. On press it only plays the click
		// sound.
		ButtonSprite backButton = new ButtonSprite(120, 120, resourcesManager.back_button_region, vbom)
		{
	       	        @Override
	                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	                {
	                        super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	                        if (pSceneTouchEvent.isActionUp())
	                        {
	                                resourcesManager.activity.setAdVisible(false);
	                                ResourcesManager.getInstance().unloadLevelSelectTextures();
	                              	resourcesManager.lvlSelectScene = null;
	                                resourcesManager.unloadScene(LevelSelectScene.this);
	                                SceneManager.getInstance().loadMenuScene(engine);
	                                
	                                return true;
	                        }
	                        else if(pSceneTouchEvent.isActionDown())
	                        {
	                                if(resourcesManager.bubble_sound != null)
	                                {
	                                        resourcesManager.bubble_sound.play();
	                                }
	                        }
	                        // Every event returns true, so this button consumes each touch it
	                        // receives.
	                        return true;
	                }
	        };
		all.attachChild(backButton);
		registerTouchArea(backButton);

		ButtonSprite storeButton = new ButtonSprite(1080, 120, resourcesManager.store_levelselect_button_region, vbom)
		{
	       	        @Override
	                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
	                {
	                        super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	                        if (pSceneTouchEvent.isActionUp())
	                        {
	                        	Log.e("aa",currentWorld+"");
	                        	// The store opens for the world now shown. The flags are modal
	                        	// draw, update and touch, so this scene keeps drawing underneath
	                        	// but stops updating and taking touches.
	                        	LevelSelectScene.this.setChildScene(new StoreScene(LevelSelectScene.this.camera, resourcesManager, vbom, LevelSelectScene.this, engine, false, currentWorld, null, false), false, true, true);
	                                
	                                return true;
	                        }
	                        else if(pSceneTouchEvent.isActionDown())
	                        {
	                                if(resourcesManager.bubble_sound != null)
	                                {
	                                        resourcesManager.bubble_sound.play();
	                                }
	                        }
	                        return true;
	                }
	        };
		all.attachChild(storeButton);
		registerTouchArea(storeButton);
		
		int startWorld = 0;
		int count = 0;
		SharedPreferences sharedPreferences = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
		// The level total is parsed from a string resource; a non-numeric value throws
		// NumberFormatException here.
		int levelsCount = Integer.parseInt(resourcesManager.activity.getString(R.string.show_levels_count));
		// The world count is levelsCount / 20 rounded up: 70 levels give 3 full worlds plus 1
		// partial, so 4.
		int worldCount = levelsCount / 20;
		if(levelsCount % 20 > 0) 
			worldCount++;
		
		worldButtons = new ButtonSprite[worldCount];
		// openAll removes every lock below, but only when the resource string is exactly "true".
		boolean openAll = resourcesManager.activity.getString(R.string.unlock_all_levels).equals("true");
		for(int w = 0; w < worldCount; w++)
		{
			// A back arrow sits on every page but the first, at that page's left edge, x 80 +
			// 1200w.
			if(w > 0)
			{
				ButtonSprite backWorld = new ButtonSprite(80 + 1200 * w, 370, resourcesManager.change_button_region, vbom){
					@Override
		                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		                {
		                        super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		                        // canChangeWorld is false during the 0.35 s slide, so taps then do
		                        // not page again.
		                        if (pSceneTouchEvent.isActionUp() && canChangeWorld)
		                        {
		                        	currentWorld--;
		                        	canChangeWorld = false;
		                  	   		entity.registerEntityModifier(new MoveXModifier(0.35f, entity.getX(), entity.getX() + 1200, EaseStrongOut.getInstance()));
		                  	   		// The background moves 1250 while the pages move 1200. Only
		                  	   		// the background modifier's finish turns paging back on.
		                  	   		bg.registerEntityModifier(new MoveXModifier(0.35f, bg.getX(), bg.getX() + 1250, new IEntityModifier.IEntityModifierListener(){

										@Override
										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											canChangeWorld = true;
										}}, EaseStrongOut.getInstance()));
		                                
		                                return true;
		                        }
		                        else if(pSceneTouchEvent.isActionDown())
		                        {
		                                if(resourcesManager.bubble_sound != null)
		                                {
		                                        resourcesManager.bubble_sound.play();
		                                }
		                        }
		                        return true;
		                }
				};
				
				entity.attachChild(backWorld);
				registerTouchArea(backWorld);
			}
			// A forward arrow sits on every page but the last, at x 1120 + 1200w, mirrored from
			// the same texture.
			if(w < worldCount - 1)
			{
				ButtonSprite nextWorld = new ButtonSprite(1120 + 1200*w, 370, resourcesManager.change_button_region, vbom) {
					@Override
		                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		                {
		                        super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		                        if (pSceneTouchEvent.isActionUp() && canChangeWorld)
		                        {
		                        	currentWorld++;
		                       	    canChangeWorld = false;  	   				
		                  	   		entity.registerEntityModifier(new MoveXModifier(0.35f, entity.getX(), entity.getX() - 1200, EaseStrongOut.getInstance()));
		                  	   		bg.registerEntityModifier(new MoveXModifier(0.35f, bg.getX(), bg.getX() - 1250, new IEntityModifier.IEntityModifierListener(){

										@Override
										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										}

										@Override
										public void onModifierFinished(
												IModifier<IEntity> pModifier,
												IEntity pItem) {
											canChangeWorld = true;
										}}, EaseStrongOut.getInstance()));
		                                
		                                return true;
		                        }
		                        else if(pSceneTouchEvent.isActionDown())
		                        {
		                                if(resourcesManager.bubble_sound != null)
		                                {
		                                        resourcesManager.bubble_sound.play();
		                                }
		                        }
		                        return true;
		                }
				};
				nextWorld.setFlippedHorizontal(true);
				entity.attachChild(nextWorld);
				registerTouchArea(nextWorld);
			}

			// Range label for the page: w = 1 gives "21 - 40", even when the last world holds
			// fewer levels.
			Text lvlCount = new Text(385 + w*1200, 640, resourcesManager.font, (w* 20 + 1) + " - " + (w* 20 + 20), vbom);
			lvlCount.setScale(0.75f);
			entity.attachChild(lvlCount);
			
			// A missing key gives "", which splits into one empty element, so a length of 1 can
			// mean no progress at all.
			String[] levelPoints = sharedPreferences.getString("points" + w, "").split(";");
			// Unless a world was requested, startWorld ends as one past the highest non-last world
			// with 20 or more entries, because later worlds overwrite it.
			if(w != worldCount - 1 && resourcesManager.setLevelSelectWorld < 0 && levelPoints.length >= 20)
			{
				startWorld = w + 1;
			}
			
			// Row i sits at y 620 - 150i and column j at x 300 + 150j + 1200w. The level number is
			// w*20 + j + 1 + 5i, so w 1, i 2, j 3 gives 34.
			for(int i = 0; i < 4; i++)
			{
				for(int j = 0; j < 5; j++)
				{
					// The loop variables keep changing, so these copies give the anonymous button
					// fixed values to capture.
					int wr = w;
					int j_f = j;
					int i_f = i;
					// count caps the whole grid at levelsCount, so the last world may be only
					// partly filled.
					if(count < levelsCount)
					{						
						ButtonSprite level = new ButtonSprite( 300 + 150*j_f + w*1200, 620 - i_f*150, resourcesManager.blank_button_region, vbom){
							// Set on ACTION_DOWN, so a release starts the level only after a press
							// on this button.
							boolean canExecute = false;
							@Override
	                		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			                {
				                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					            switch(pSceneTouchEvent.getAction())
						        {
				                case TouchEvent.ACTION_DOWN:
				                	if(resourcesManager.bubble_sound != null)
			                        {
		                            	resourcesManager.bubble_sound.play();
		                            }
			                		canExecute = true;
			                		break;
				                // On release the scene is unloaded, and the level number is stored
				                // for the loading screen before the game scene is requested.
				                case TouchEvent.ACTION_UP:
				                	if(canExecute)
				                	{
				                		if(music != null)
				                			music.pause();
				                		resourcesManager.lvlSelectScene = null;
				                		resourcesManager.unloadScene(LevelSelectScene.this);
				                		resourcesManager.currentLevelForLoading = (wr* 20 + (j_f+1) + i_f*5);
				                		SceneManager.getInstance().loadGameScene(engine, wr* 20 + (j_f+1) + i_f*5);	
				                	}
			                		break;
				                // Other actions, such as move, return false and are not consumed.
				                default:
				                	return false;
						        }
						        return true;
			                }
						};
						// The top-left button is the world's first level, kept for
						// updateUnlockedWorlds.
						if(i == 0 && j == 0)
							worldButtons[w] = level;
						
						entity.attachChild(level);
						int currentLevel = w*20 + (j_f+1) + i_f*5;
						// Tile 2 is the locked look. This locks every level but the first when the
						// world has no entries; the next test alone would leave the second level
						// open, since the empty list still has length 1.
						if(currentLevel != w * 20 + 1 && levelPoints.length == 1 && levelPoints[0].equals("") && !openAll && currentLevel > 0)
						{	
							level.setCurrentTileIndex(2);
						}
						else if( w*20  + 1 + levelPoints.length < currentLevel && !openAll && currentLevel > 0) //Block entry according to previous stage points
						{
							level.setCurrentTileIndex(2);
						}
						else if(w != 0 && !(sharedPreferences.getBoolean("world_unlocked"+w, false) || inAppBillingPreferences.getBoolean("world_unlocked"+w, false) || openAll))
						{
							level.setCurrentTileIndex(2);
						}
						else
						{
							// Only open levels get a touch area. Levels with remainder 0 or 10
							// (every tenth) show a castle instead of a number.
							int levelInWorld = currentLevel % 20;
							registerTouchArea(level);	
							if(levelInWorld != 0 && levelInWorld != 10)
							{
								Text text = new Text(level.getX(), level.getY() - 5, resourcesManager.font, String.valueOf(currentLevel), vbom);
								text.setScale(0.75f);
								entity.attachChild(text);
							}
							else
							{
								Sprite castle = new Sprite(level.getX(), level.getY(), resourcesManager.castle_lvlselect_region, vbom);
								entity.attachChild(castle);
							}
							// Stars appear when the level's entry index, currentLevel - w*20 - 1,
							// is below the entry count and progress is not empty. The entry's
							// second comma field, "1" to "3", picks tile 0 to 2, and any other
							// value keeps the default tile.
							if(w*20 + levelPoints.length >= currentLevel && !levelPoints[0].equals(""))
							{
								TiledSprite tiled = new TiledSprite(level.getX(), level.getY() - 50, resourcesManager.stars_levelselect_region, vbom);
								String star = levelPoints[j_f + 5*i_f].split(",")[1];
								if(star.equals("1"))
									tiled.setCurrentTileIndex(0);
								else if(star.equals("2"))
									tiled.setCurrentTileIndex(1);
								else if(star.equals("3"))
									tiled.setCurrentTileIndex(2);
								entity.attachChild(tiled);
							}
						 
						}

						
						count++;
					}
				}
			}
		}
		
		// A requested world overrides the progress-based startWorld. Either way the pages shift
		// 1200 and the background 1250 per world, so world 2 puts the pages at -2400 and the
		// background at -25.
		if(resourcesManager.setLevelSelectWorld < 0)
		{
			this.entity.setX(this.entity.getX() - startWorld * 1200);
			bg.setX(bg.getX() - startWorld * 1250);
			currentWorld = startWorld;
			Log.e("aa","curr " + currentWorld);
		}
		else if(resourcesManager.setLevelSelectWorld >= 0)
		{
			Log.e("","dd" + resourcesManager.setLevelSelectWorld);
			this.entity.setX(this.entity.getX() - resourcesManager.setLevelSelectWorld * 1200);
			bg.setX(bg.getX() - resourcesManager.setLevelSelectWorld * 1250);
			currentWorld = resourcesManager.setLevelSelectWorld;
		}
		// The request is used once, so the next build falls back to progress.
		resourcesManager.setLevelSelectWorld = -1;
		all.attachChild(entity);
		attachChild(all);
		// With binding on, move and up events go to the button that got the down event, even after
		// the finger leaves it.
		setTouchAreaBindingOnActionDownEnabled(true);
	}
	
	@Override
	public void onBackKeyPressed()
	{
		if(resourcesManager.bubble_sound != null)
        {
        	resourcesManager.bubble_sound.play();
        }
		resourcesManager.activity.setAdVisible(false);
		ResourcesManager.getInstance().unloadLevelSelectTextures();
		SceneManager.getInstance().loadMenuScene(engine);
	}
	
	@Override
	public SceneManager.SceneType getSceneType()
	{
		return SceneManager.SceneType.SCENE_LEVELSELECT;
	}
	
	@Override
	public void disposeScene()
	{
	}
	
	/**
	 * Opens the first level of worlds 1 to 3 whose billing flag is set and whose button is still
	 * locked, adding its touch area and its label (21, 41 or 61). Other levels in those worlds
	 * stay locked until the scene is rebuilt. Worlds 1 to 3 are indexed directly, so at least four
	 * worlds must exist.
	 */
	public void updateUnlockedWorlds()
	{
		if(inAppBillingPreferences.getBoolean("world_unlocked1", false) && worldButtons[1].getCurrentTileIndex() == 2)
		{
			worldButtons[1].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[1]);
			Text text = new Text(worldButtons[1].getX(), worldButtons[1].getY() - 5, resourcesManager.font, String.valueOf(21), vbom);
			text.setScale(0.75f);
			entity.attachChild(text);
		}
		if(inAppBillingPreferences.getBoolean("world_unlocked2", false) && worldButtons[2].getCurrentTileIndex() == 2)
		{
			worldButtons[2].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[2]);
			Text text = new Text(worldButtons[2].getX(), worldButtons[2].getY() - 5, resourcesManager.font, String.valueOf(41), vbom);
			text.setScale(0.75f);
			entity.attachChild(text);
		}
		if(inAppBillingPreferences.getBoolean("world_unlocked3", false) && worldButtons[3].getCurrentTileIndex() == 2)
		{
			worldButtons[3].setCurrentTileIndex(0);
			registerTouchArea(worldButtons[3]);
			Text text = new Text(worldButtons[3].getX(), worldButtons[3].getY() - 5, resourcesManager.font, String.valueOf(61), vbom);
			text.setScale(0.75f);
			entity.attachChild(text);	
		}
	}
	
	@Override
	public boolean onKeyPressed (int keyCode, KeyEvent keyEvent)
	{
		// No key press is consumed here.
		return false;
	}
	
	/**
	 * Paging guard shared by every arrow: cleared when a slide starts and set again when the
	 * background's slide finishes.
	 */
	boolean canChangeWorld = true;

    	
}
