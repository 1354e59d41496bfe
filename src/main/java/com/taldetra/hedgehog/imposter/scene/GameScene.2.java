package com.taldetra.hedgehog.imposter.scene;

import android.content.SharedPreferences;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.GameActivity;
import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.extras.LevelCompleteWindow;
import com.taldetra.hedgehog.imposter.extras.ParallaxLayer;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.object.BlockBase;
import com.taldetra.hedgehog.imposter.object.BlockBonus;
import com.taldetra.hedgehog.imposter.object.DestroyableBlock;
import com.taldetra.hedgehog.imposter.object.MovingPlatform;
import com.taldetra.hedgehog.imposter.object.MultiplePlatformsController;
import com.taldetra.hedgehog.imposter.object.MultipleVerticalPlatform;
import com.taldetra.hedgehog.imposter.object.Physics;
import com.taldetra.hedgehog.imposter.object.PlatformMotor;
import com.taldetra.hedgehog.imposter.object.PlatformMotorBig;
import com.taldetra.hedgehog.imposter.object.Platform_ZigZag;
import com.taldetra.hedgehog.imposter.object.Player;
import com.taldetra.hedgehog.imposter.object.StandDestroyableBlock;
import com.taldetra.hedgehog.imposter.object.Trampoline;
import com.taldetra.hedgehog.imposter.object.bonus.Coin;
import com.taldetra.hedgehog.imposter.object.bonus.CoinBlock;
import com.taldetra.hedgehog.imposter.object.bonus.Diamond;
import com.taldetra.hedgehog.imposter.object.bonus.Flower_shot;
import com.taldetra.hedgehog.imposter.object.bonus.Mushroom;
import com.taldetra.hedgehog.imposter.object.bonus.Star;

import java.util.ArrayList;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXTile;
import org.andengine.extension.tmx.TMXTileProperty;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene
{
    public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0f, 0f, false, (short)1, (short)1006, (short)0);
    public static final FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0f, 0f, false, (short)1, (short)418, (short)0);
    public static final FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0f, 0f, false, (short)1, (short)418, (short)0);
    public static final FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0f, 0f, false, (short)1, (short)1006, (short)0);
    public static final FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0f, 1f, false, (short)2, (short)1995, (short)0);
    public static final FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0f, 0f, false, (short)2, (short)130, (short)0);
    public static final FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 1f, 0, false, (short)16, (short)172, (short)0);
    public static final FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0f, 0f, true, (short)128, (short)1, (short)0);

	public int coinsCollected = 0;
	public int enemiesKilled = 0;
	public int blockDestroyed = 0;
	public int hiddenBlocksFound = 0;
	
	public TMXTiledMap mTMXTiledMap;
	private PhysicsWorld physicsWorld; 
	private boolean canEnterPipe = false;
	private boolean isWaterBonus = false;
	public boolean levelFinished = false;
	private boolean collidedWithTrap = false;
	private float maxXBounds;
	private float maxXBounds2;
	private float cloudsFallX;
	private float cloudsFallFinishX;
    private int score = 0, maximum_score = 1000;
    private int bulletCount = 0;
    private Text scoreText;
    public boolean pauseTime = false;
    private int time = 400;
    private BlockBase[][] blocksArray;
    private float pipeStartX, pipeEndX, pipeEnterX;
    private float pipeEndY;
    public Player player;
    private boolean pipeTypeDownArrowEnter;
    private boolean touchingPipeRect1 = false;
    private boolean touchingPipeRect2 = false;
    public boolean underground_level;
    public Entity bonusBackEntity;
    private Entity behindTMXMap;
    private int currentLevel;
    SharedPreferences prefsGP;
    private SharedPreferences prefs;
    public Music music;
    private LevelCompleteWindow levelCompleteWindow;

	// Builds the level from the tiled map: physics bodies, coins, blocks, bonuses, pipes,
	// platforms, traps and the player, each taken from its object group.
	private void loadLevel(int LevelID)
	{
		    behindTMXMap = new Entity();	
	        try {
	                // The tile property listener is left empty. Tile properties are not used, and
	                // all level logic comes from object groups.
	                final TMXLoader tmxLoader = new TMXLoader(ResourcesManager.getInstance().activity.getAssets(), ResourcesManager.getInstance().activity.getTextureManager(), TextureOptions.BILINEAR, vbom, new TMXLoader.ITMXTilePropertiesListener() {
	                        @Override
	                        public void onTMXTileWithPropertiesCreated(final TMXTiledMap pTMXTiledMap, final TMXLayer pTMXLayer, final TMXTile pTMXTile, final TMXProperties<TMXTileProperty> pTMXTileProperties) {
	                                }
	                });
	                // Levels are read from assets as tmx/level<id>.tmx. If loading fails, the
	                // error is only logged and mTMXTiledMap keeps its previous value.
	                mTMXTiledMap = tmxLoader.loadFromAsset("tmx/level" + LevelID + ".tmx");
	                mTMXTiledMap.setOffsetCenter(0, 0);
	           }
	        catch (final TMXLoadException e) {
	                Debug.e(e);
	        }	        
	        createBackground();
	        attachChild(behindTMXMap);
	        attachChild(mTMXTiledMap);
	        // The grid is sized in tiles, row-major, with row 0 at the top of the map.
	        blocksArray = new BlockBase[mTMXTiledMap.getTileRows()][mTMXTiledMap.getTileColumns()];
	        camera.setBounds(0, 0, mTMXTiledMap.getTileColumns() * mTMXTiledMap.getTileWidth(), mTMXTiledMap.getTileRows() * mTMXTiledMap.getTileHeight());
	        // The full map width is stored before any hidden bonus object shortens it.
	        maxXBounds = camera.getBoundsXMax(); resourcesManager.maxXBounds = maxXBounds;
	        camera.setBoundsEnabled(true);
	        ArrayList<TMXObjectGroup> arrayTMX = mTMXTiledMap.getTMXObjectGroups();
	        final FixtureDef FIXTURE_STEEL_PLATFORM_DEF = PhysicsFactory.createFixtureDef(0.0f, 0.0f, 0.5f);
	        int index = 0;
	        for(TMXObjectGroup group : arrayTMX)
	        {
	        	ArrayList<TMXObject> allTmx = group.getTMXObjects();
	            if(group.getName().equals("physics")) 
	            {
	                    	for(TMXObject tmx : allTmx)
	                    	{
	                    		Physics.createBody(tmx, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
	                    		float x = (tmx.getX() + tmx.getWidth());
	                    		// The map counts y downward. Subtracting from 704 turns it into
	                    		// the scene's upward y.
	                    		float y = (704 - tmx.getY()) ;
	                    		// Thin 4x32 walls are placed 2 px outside both side edges of every
	                    		// ground piece, at ground height, so enemies turn back at ledges
	                    		// and do not walk off them.
	                    		Body body = PhysicsFactory.createBoxBody(physicsWorld, x + 2 , y + 16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
	    	            		body.setUserData("enemy_obstacle");
	    	            		body = PhysicsFactory.createBoxBody(physicsWorld, tmx.getX() - 2 , y + 16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
	    	            		body.setUserData("enemy_obstacle");
	                    	}  		
	            }
	            else if(group.getName().equals("coins"))
	            {
	            	// The alternating flag gives every other coin the evenIndex variant. The count
	            	// restarts for each coins group.
	            	index = 0; 
	            	for(final TMXObject tmx : allTmx)
	            	{
	            		// Every coin adds its 50 to the maximum, matching the addToScore(50) on
	            		// pickup. The level-complete window uses this maximum as its total.
	            		maximum_score += 50;
	            		boolean evenIndex = (index % 2) == 0;
	            		index++;
	            		Coin spr = new Coin(tmx.getX() + 0, 704 - tmx.getY(), resourcesManager.coin_region, vbom, evenIndex){
	            			
	            			boolean collided = false;
        					
	            			public void Collided()
	        				{
	            				// Culled coins are skipped, so only coins inside the camera view
	            				// can be picked up. The collided flag makes sure each coin pays
	            				// out only once.
	            				if(!this.isCulled(GameScene.this.camera) && !collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead)
	        					{
	        						collidedStart();
	        						collided = true;
	        						if(resourcesManager.coin_sound != null)
	        						resourcesManager.coin_sound.play();
	        						addToScore(50);
	        					}
	        				}
	            		};
	            		this.attachChild(spr);
	            	}
	                    	
	            }
		        else if(group.getName().equals("hidden_bonus_level"))
	            {
		        	
		        	for(TMXObject tmx : allTmx)
	            	{   
		        		TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();
		        		
		        		// Any object here with more than two properties marks the level as
		        		// underground.
		        		if(tmxProperties.size() > 2){ Log.e("b", "aa"); underground_level = true;}
		        		// Objects without properties carry no marker and are skipped. Everything
		        		// below reads property 0.
		        		if(tmxProperties.size() == 0) continue;		        			
		        		if(tmxProperties.get(0).getValue().equals("isHiddenBonus"))
		        		{
		        			// Remembers the full right edge, less one tile, before the camera is
		        			// cut at the bonus area. Balloon rides pass this value on so the
		        			// player can reach the real end of the map.
		        			maxXBounds2 = camera.getBoundsXMax() - 32;
		        			
		        			// After a checkpoint the camera keeps its current left edge. Only the
		        			// right edge is cut at the start of the bonus area.
		        			if(resourcesManager.checkpointReached) camera.setBounds(camera.getBoundsXMin(), 0, tmx.getX(), camera.getBoundsYMax());
		        			else camera.setBounds(0, 0, tmx.getX(), camera.getBoundsYMax());
		        			
		        		if(tmxProperties.get(1).getValue().equals("under"))
		        		{
		        			bonusType = 0;
		        			// The width of the parallax strip runs from the bonus start to the
		        			// map's right end (columns times 32).
		        			ParallaxLayer parallax = new ParallaxLayer(camera, true, mTMXTiledMap.getTileColumns() * 32 - tmx.getX(), true);
			        		Sprite spr = new Sprite(600, 352, 1200, 704, ResourcesManager.getInstance().background_under_bonus , vbom);
			        		spr.setX(tmx.getX() + 600);
			        		parallax.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-2.0f, spr, true, 1));
			        		bonusBackEntity.attachChild(parallax);
		        		}
		        		else if(tmxProperties.get(1).getValue().equals("cloud"))
		        		{
		        			bonusType = 1;
		        			Rectangle rect = new Rectangle(tmx.getX() + (maxXBounds - tmx.getX()) / 2, 350, maxXBounds - tmx.getX(), 800, vbom);
		        			bonusBackEntity.attachChild(rect); rect.setCullingEnabled(true);
		        			rect.setColor(0.20392157f, 0.7372549f, 0.93333334f);
		        			// One cloud per 500 px of bonus width, rounded down. Example: 1600 px
		        			// gives 3 clouds at offsets 500, 1000 and 1500. Heights are random
		        			// between 400 and 599.
		        			int numberOfClouds = (int)((maxXBounds - tmx.getX()) / 500.0f );
		        			TiledSprite spt;
		        			Random random = new Random();
		        			for(int i = 0 ; i < numberOfClouds ; i++)
		        			{
			        			spt = new TiledSprite(tmx.getX() + (i + 1) * 500.0f, random.nextInt(200) + 400, resourcesManager.clouds_bonus_region, vbom);
				        		bonusBackEntity.attachChild(spt);  
				        		spt.setCurrentTileIndex(random.nextInt(2));
				        		spt.setCullingEnabled(true);
		        			}
		        		}
		        		if(tmxProperties.get(1).getValue().equals("water"))
		        		{
		        			bonusType = 2;
		        			isWaterBonus = true;
		        			// The sea texture is resized to cover exactly the bonus width before
		        			// the sprite that uses it is built.
		        			resourcesManager.sea_back_region.setTextureSize(maxXBounds - tmx.getX(), 512);
		        			Sprite spt = new Sprite(tmx.getX() + (maxXBounds - tmx.getX()) / 2, 350, maxXBounds - tmx.getX(), 720, resourcesManager.sea_back_region, vbom);
			        		bonusBackEntity.attachChild(spt);
			        	}
		        		// From here on, the visible level ends at the bonus start. Platforms and
		        		// balloons created later read this reduced bound.
		        		maxXBounds = tmx.getX();
		        		resourcesManager.maxXBounds = maxXBounds; 
	            	}
		        	else if(tmxProperties.get(0).getValue().equals("enter"))
		        	{	
		        		pipeStartX = tmx.getX();
		        		Rectangle rect = new Rectangle(tmx.getX(), 704 - tmx.getY(), 2, 10, vbom)
		        		{
		        			@Override
		    				protected void onManagedUpdate(float pSecondsElapsed)
		        			{
		        				super.onManagedUpdate(pSecondsElapsed);
		        				// The pipe trigger responds only when the player's centre is
		        				// within 20 px horizontally, not at a bare touch of the 2x10
		        				// rectangle.
		        				if(player.collidesWith(this) && !player.dead && Math.abs(player.getX() - getX()) < 20)
		        				{
		        						// Only the first trigger touched sets the pipe direction.
		        						// While canEnterPipe is true, the other trigger cannot
		        						// change it.
		        						if(!canEnterPipe)
		        						{
		        							pipeTypeDownArrowEnter = true;
		        							canEnterPipe = true;
		        							touchingPipeRect1 = true;
		        						}
		        				}
		        				else
		        				{
		        					touchingPipeRect1 = false;
		        					// Entry is cleared only when neither pipe trigger is being
		        					// touched. This keeps the two rectangles from cancelling each
		        					// other out.
		        					if(canEnterPipe && !touchingPipeRect2) canEnterPipe = false;
		        				}
		        			}        				        				        			
		        		};
		        		rect.setVisible(false);
		        		attachChild(rect);
		        		
		        	}
		        	else if(tmxProperties.get(0).getValue().equals("spawn"))
		        	{
		        		pipeEndX = tmx.getX();
		        		pipeEndY = tmx.getY();
		        	}
		        	else if(tmxProperties.get(0).getValue().equals("fall"))
		        	{
		        		pipeEnterX = tmx.getX();
		        	}  
		        	else if(tmxProperties.get(0).getValue().equals("clouds_finish"))
		        	{
		        		cloudsFallFinishX = tmx.getX();
		        	}  
		        	else if(tmxProperties.get(0).getValue().equals("exit"))
		        	{	
		        		Rectangle rect = new Rectangle(tmx.getX(), 704 - tmx.getY(), 2, 10, vbom)
		        		{
		        			@Override
		    				protected void onManagedUpdate(float pSecondsElapsed)
		        			{
		        				super.onManagedUpdate(pSecondsElapsed);
		        				if(player.collidesWith(this) && !player.dead && Math.abs(player.getX() - getX()) < 20)
		        				{
		        						if(!canEnterPipe)
		        						{
		        							pipeTypeDownArrowEnter = false;
		        							canEnterPipe = true;
		        							touchingPipeRect2 = true;
		        						}
		        				}
		        				else 
		        				{
		        					touchingPipeRect2 = false;
	        						if(canEnterPipe && !touchingPipeRect1) canEnterPipe = false;
		        				}
		        			}
			        			        			
		        		};
		        		rect.setVisible(false);
		        		attachChild(rect);
		        		
		        	}
		        	else if(tmxProperties.get(0).getValue().equals("clouds_exit"))
		        	{	
		        		Rectangle rect = new Rectangle(tmx.getX() + tmx.getWidth() / 2, 704 - tmx.getY(), tmx.getWidth(), 10, vbom)
		        		{
		        			@Override
		    				protected void onManagedUpdate(float pSecondsElapsed)
		        			{
		        				super.onManagedUpdate(pSecondsElapsed);
		        				// Fires on every frame of contact, so animateExitClouds is called
		        				// repeatedly while the player overlaps the exit area.
		        				if(player.collidesWith(this))
		        				{
		        						player.animateExitClouds(cloudsFallFinishX, 800, maxXBounds);
		        				}
		        			}
			        			        			
		        		};
		        		rect.setVisible(false);
		        		attachChild(rect);
		        		
		        	}
		        	else if(tmxProperties.get(0).getValue().equals("clouds_enter"))
		        	{
		        		cloudsFallX = tmx.getX();
		        	}
		        		
	        	}	        		
		   }
		else if(group.getName().equals("checkpoint"))
	     {
            	for(final TMXObject tmx : allTmx)
            	{ 
            		
            		// The flag is a 10x800 strip centred on half the camera height, so it catches
            		// the player at any height.
            		final Rectangle checkpointFlag = new Rectangle(tmx.getX(), camera.getHeight()/2, 10, 800, vbom);
            		
            		checkpointFlag.registerUpdateHandler(new IUpdateHandler()
            		{
            			boolean collided = false;
            			public void reset() {}
            			@Override
        				public void onUpdate(float pSecondsElapsed)
        				{
            				// A checkpoint is taken only once per run. The flag in
            				// ResourcesManager also blocks every other checkpoint flag after the
            				// first one.
            				if(!resourcesManager.checkpointReached && !collided && checkpointFlag.collidesWith(player) && !player.dead) 
            				{ 
            					// Saved in physics units (pixels / 32). Example: a flag at x =
            					// 1600 is stored as 50. The y value is raised by half the player's
            					// height so a respawned body starts standing on the ground and not
            					// sunk into it.
            					resourcesManager.checkpointPositionX = (checkpointFlag.getX() ) / 32;
            					resourcesManager.checkpointPositionY = (704 - tmx.getY() + player.getHeight() / 2) / 32;
            					resourcesManager.checkpointReached = true;
            					resourcesManager.timeCheckpoint = time;
            					resourcesManager.score = score;
            					// The coin count is committed here so it survives a respawn from
            					// this checkpoint. Score and remaining time are kept only in
            					// ResourcesManager.
            					prefsGP.edit().putInt("coinsCollectedGP", coinsCollected).commit();
        					    
            					collided = true;
            				}
        				}
            		});
            		
            		checkpointFlag.setVisible(false);
            	    attachChild(checkpointFlag);
            	}
	        }	
		    else if(group.getName().equals("stand_destroy_blocks"))
	        {
            	for(TMXObject tmx : allTmx)
            	{ 
            		// Map objects anchor at their lower-left corner in 32-px cells, so subtracting
            		// one gives the grid indexes. Example: x = 64, y = 96 gives col 1 and row 2.
            		int rowIndex = (int)(tmx.getY() / 32 - 1), colIndex = (int)(tmx.getX() / 32 - 1);
            		
            		final StandDestroyableBlock spr = new StandDestroyableBlock(tmx.getX() + 0, 704 - tmx.getY(), resourcesManager.stand_destroyblock_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
            		{
            			
            		    private boolean touched = false;
            		    private boolean canCoin = true;
            		    private boolean lastCoin = false;
            		    private float y = getY();
            		    private boolean released = false;
					    
        				public void Collided()
        				{
        					if(player.collidesWith(this) && !player.dead)
        					{
        						if(player.getY() > getY() + getHeight() && Math.abs(player.getX() - getX()) < (player.getWidth() / 2.0f + 2))
        						{
        							afterCollision(GameScene.this);
        							released = true;
        						}        						
        					}	
        					
        				}
        				
        				
            		};	            		
            		// Each block covers a 2x2 cell square in blocksArray, so all four cells point
            		// to the same object. rowIndex + 1 and colIndex + 1 must stay inside the map's
            		// tile rows and columns.
            		blocksArray[rowIndex][colIndex] = spr;
            		blocksArray[rowIndex][colIndex + 1] = spr;
            		blocksArray[rowIndex + 1][colIndex] = spr;
            		blocksArray[rowIndex + 1][colIndex + 1] = spr;
            		spr.rowArray = rowIndex; spr.colArray = colIndex;
            		this.attachChild(spr);
            	}
	        }
	        else if(group.getName().equals("destroyable_blocks"))
	        {
            	for(TMXObject tmx : allTmx)
            	{ 
            		int rowIndex = (int)(tmx.getY() / 32 - 1), colIndex = (int)(tmx.getX() / 32 - 1);
            		
            		TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();	
            		
            		final DestroyableBlock spr = new DestroyableBlock(tmx.getX() + 0, 704 - tmx.getY(), resourcesManager.destroyblock_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
            		{
            			
            		    private boolean touched = false;
            		    private boolean canCoin = true;
            		    private boolean lastCoin = false;
            		    private float y = getY();

        				public void Collided()
        				{
        					// A hit counts only when the player moves upward or is level (y
        					// velocity >= 0), is below the block's centre, and is within half a
        					// block width horizontally. The block must also still be at its
        					// resting height y. Both playerState branches carry the same test, so
        					// the player's size does not change the condition.
        					if(!this.isCulled(GameScene.this.camera) && canDestroyBlock && (((GameScene.this.player.playerState > 0 && !touched && getY() == y)) || (GameScene.this.player.playerState == 0  && !touched && getY() == y)) && GameScene.this.player.collidesWith(this) && GameScene.this.player.getBody().getLinearVelocity().y >= 0 && GameScene.this.player.getY() < getY() && Math.abs(GameScene.this.player.getX() - getX()) < (getWidth() / 2) && !GameScene.this.player.dead)
        					{
        						TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();

        						canDestroyBlock = false;
        						// A plain block (one property) is marked spent only for a large
        						// player, because a large player destroys it further down.
        						if(GameScene.this.player.playerState > 0 && tmxProperties.size() == 1)
        						{
        							touched = true;
        						}
        						
        						if(tmxProperties.size() > 1)
        						{
        							if(tmxProperties.get(1).getValue().equals("coin"))
                					{	
        								
        								// The block pays coins while canCoin is true, which ends 3
        								// s after the first hit. After that, one final coin is
        								// paid (lastCoin) and the tile turns into the spent frame.
        								if(canCoin)
        								{
        								if(resourcesManager.hitblock_sound != null)
        								resourcesManager.hitblock_sound.play();    
	            					    coinsCollected++; addToCoin();
	            					    registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
	            						{
											@Override
											public void onTimePassed(TimerHandler pTimerHandler)
											{
												if(resourcesManager.coin_sound != null)
												resourcesManager.coin_sound.play();			
																						
											}}));
	            					    
	            					    CoinBlock coinB = new CoinBlock(getX(), getY() + getHeight() / 2  + 20 +
	        							resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom);
	            					    
	        							GameScene.this.attachChild(coinB);               							
	        							
	        							addToScore(50);
        								}
        								else {
        									// Each block type has three frames in its tile sheet.
        									// Index type*3 is the intact frame and type*3+1 is the
        									// spent frame. Example: type 2 gives frames 6 and 7.
        									setCurrentTileIndex((type + 1) * 3 - 2);
        									touched = true;
        									if(!lastCoin){
        									coinsCollected++; addToCoin();
        									if(resourcesManager.hitblock_sound != null)
            								resourcesManager.hitblock_sound.play();    
    	            					    registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
    	            						{
    											@Override
    											public void onTimePassed(TimerHandler pTimerHandler)
    											{
    												if(resourcesManager.coin_sound != null)
    												resourcesManager.coin_sound.play();			
    																						
    											}}));
    	            					    
    	            					    CoinBlock coinB = new CoinBlock(getX(), getY() + getHeight() / 2  + 20 +
    	        							resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom);
    	            					    
    	        							GameScene.this.attachChild(coinB);               							
        								
    	        							addToScore(50);
    	        							
    	        							lastCoin = true;
    									}}	
                					}
                					else
                					{
                						if(resourcesManager.hitblock_sound != null)
                						resourcesManager.hitblock_sound.play();
                						if(tmxProperties.get(1).getValue().equals("star"))
                    					{
	                						if(resourcesManager.bonus_sound != null)
	                						resourcesManager.bonus_sound.play();
                    					    Star star = new Star(getX() + 1, getY() + 11,
                    							resourcesManager.bonus_star_region, vbom, 
                    							physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0, false, (short)4, (short)129, (short)0))
                    						{
                    						
	                    						 boolean collided = false;
	                                			
	                                			public void Collided()
	                            				{
	                            					if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead)
	                            					{
	                            						collidedStart();
	                            						collided = true;
	                            						addToScore(250);
	                            						GameScene.this.player.setProtectedByStar(50);
	                            					}
	                            				}
                    						};
	                           				 behindTMXMap.attachChild(star);
                    					}
                    					else
                    					if(tmxProperties.get(1).getValue().equals("diamond"))
                    					{
                    						if(resourcesManager.bonus_sound != null)
                    						resourcesManager.bonus_sound.play();
                    						Diamond diamond = new Diamond(getX() + 1, getY() + getHeight() / 2  + 20,
                        							resourcesManager.diamond_region, vbom, physicsWorld,
                        							PhysicsFactory.createFixtureDef(0, 0.6f, 0, false, (short)4, (short)129, (short)0))
                    						{
                    							 boolean collided = false;
                        						
			                        			public void Collided()
			                    				{
			                    					if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead)
			                    					{
			                    						collidedStart();
			                    						collided = true;
			                    						if(resourcesManager.bonus_sound != null)
			    	                						resourcesManager.bonus_sound.play();
			                    						addToScore(350);
			                    					}
			                    				}
                    						};
                    						GameScene.this.attachChild(diamond);
                    					}
                    					else if(tmxProperties.get(1).getValue().equals("mush"))
                    					{
	                    					if(resourcesManager.mushroom_appear_sound != null)
	                    					resourcesManager.mushroom_appear_sound.play();
	                						// A small player gets a mushroom. A larger player gets
	                						// a flower instead.
	                						if(GameScene.this.player.playerState == 0)
	                			    		 {
	                        						Mushroom ms = new Mushroom(getX(), getY() + 10,
	                        							resourcesManager.mushroom_region, vbom, physicsWorld, 
	                        							PhysicsFactory.createFixtureDef(0, 0, 0, false, (short)4, (short)129, (short)0))
	                        						{
	                                                  
	                        							 boolean collided = false;
	                            						
	    	                        					public void Collided()
	    		                        				{
	    		                        					if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead)
	    		                        					{
	    		                        						collidedStart();
	    		                        						collided = true;
	    		                        						GameScene.this.player.increasePlayerState(1);
	    		                        						changeBullets(10);
	    		                        						addToScore(100);
	    		                        					}
	    		                        				}
	    	                        				 
	                        						 };		    	                        					
		                        				      behindTMXMap.attachChild(ms);  
	                			    		 }
	                						else
	                						{
	                							Flower_shot flower = new Flower_shot(getX(), getY() + 11,resourcesManager.flower_shot_region, vbom)
	                							{

	                								
	                							 boolean collided = false;
		                            						
		    	                        			public void Collided()
		    		                        		{
		    		                        			// The flower is collected only from at or above its
		    		                        			// centre, with a 10 px margin on each side of its
		    		                        			// width.
		    		                        			if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead && GameScene.this.player.getY() >= getY() && (GameScene.this.player.getX() + 10) > (getX() - getWidth() / 2 ) && (GameScene.this.player.getX() - 10) < (getX() + getWidth() / 2 ))
		    		                        			{
		    		                        			collidedStart();
		    		                        			collided = true;
		    		                        			// A small player goes up one state and a larger
		    		                        			// player goes up two.
		    		                        			if(GameScene.this.player.playerState == 0)
    	                        						GameScene.this.player.increasePlayerState(1);
    	                        						else if(GameScene.this.player.playerState > 0)
    	                        						GameScene.this.player.increasePlayerState(2);      	                        					
    	                        					    GameScene.this.player.startAnimation();
    	                        					    changeBullets(10);
    	                        					    addToScore(100);
		    		                        					}
		    		                        				}
	                							};
	                							behindTMXMap.attachChild(flower);
	                						}
                    					}
                    					else if(tmxProperties.get(1).getValue().equals("baloon"))
                    					{
                    						final Sprite baloon = new Sprite(getX(), 800, resourcesManager.baloon_region, vbom);
                    						baloon.setScaleCenterY(0);    	                					   	
	                					    if(resourcesManager.baloon_sound != null)
	        								resourcesManager.baloon_sound.play();                    						
                						    // The balloon rises from y = 800 to 160 above the
                						    // block. Only after that rise does it start checking
                						    // whether the player grabs it.
                						    baloon.registerEntityModifier(new MoveYModifier(2,baloon.getY(), getY() + 160, new IEntityModifier.IEntityModifierListener(){ 

                						    @Override
                						    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
                						    {
                						    	   baloon.registerUpdateHandler(new IUpdateHandler()
                	                    		 {
                	                    			 boolean collided = false;
                	                    			 public void reset() {}
                	                    			 @Override
                	                				public void onUpdate(float pSecondsElapsed)
                	                    				{
                	                    					// The balloon can only be grabbed from above its
                	                    					// lower edge, and only once.
                	                    					if(!collided && baloon.collidesWith(GameScene.this.player) && GameScene.this.player.getY() > baloon.getY() - baloon.getHeight() / 2
                	                    							&& !GameScene.this.player.dead)
                	                    					{
                	                    						collided = true;
                	                    						Log.e("aa", "balon");
                	                    						baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), 900));
                	                    						GameScene.this.player.animateBaloon(baloon, 2, cloudsFallX, 500, maxXBounds, maxXBounds2);
                	                    					}	
                	                    				}
                	                    		 });
                						    	
                						    }

                						    @Override
                						    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                						    }}));
                    						baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(1.0f, 0.95f, 1.05f), new ScaleModifier(1, 1.05f, 0.95f))));
            			            		GameScene.this.attachChild(baloon); 	
                    					}

                					}
        						}
        						
        						
        						// Runs after the reward logic. Coin blocks release the hit lock
        						// (afterCollision(false)) and start the 3 s coin window. Other
        						// bonus blocks switch to their spent frame.
        						if(tmxProperties.size() > 1)
            					{
            					  if(tmxProperties.get(1).getValue().equals("coin"))
            					  {
            						afterCollision(false);
            						// A new 3 s timer starts on every coin hit. The first one to
            						// expire ends the coin window.
            						registerUpdateHandler(new TimerHandler(3f, new ITimerCallback()
    							{
									@Override
									public void onTimePassed(TimerHandler pTimerHandler)
									{
											canCoin = false;
										
									}																							
    							}));
            						
            					  }
            					  else{ touched = true; afterCollision(false); setCurrentTileIndex(type * 3 + 1);  }
            					}
            					else
            					if(GameScene.this.player.playerState > 0)
            					{
            					    blockDestroyed++;
            					    addToScore(10);
	        						afterCollision(true);
            					  if(resourcesManager.block_destroyed_sound != null)
            						resourcesManager.block_destroyed_sound.play(); 	 
            				      animateDestoryElements(getX(), getY(), type); 
            				      editLineBodies(this, false);
            				      // Keeps enemies from walking into the gap left by the destroyed block
            				      if(rowIndex > 1 && blocksArray[rowIndex - 2][colIndex] == null)
            				      {
            				    	   // Enemy obstacles use the filter that enemies collide with,
            				    	   // which is separate from the ground fixtures. They are
            				    	   // static and are never removed.
            				    	   Body body = PhysicsFactory.createBoxBody(physicsWorld, getX() , 16.0f + (getY() + (getWidth() / 2)), 64, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
		    	            		   body.setUserData("enemy_obstacle");
            				      }
            				      
            					}  
            					else 
            					{
            						if(resourcesManager.hitblock_sound != null)
            						resourcesManager.hitblock_sound.play();
            						afterCollision(false);
            					}
        					}
        				} 
        			};
        			
        			// Property 0 is the block type and must be an integer. Without it the type is
        			// 0. Property 1, if present, names the bonus.
        			if(tmxProperties.size() > 0){
        			spr.type = Integer.parseInt(tmxProperties.get(0).getValue()); }
        			else spr.type = 0;
        			
            		if(tmxProperties.size() > 1){ spr.setZIndex(2); 
            		// Coin blocks can pay out several times, so they add 500 to the maximum.
            		if(tmxProperties.get(1).getValue().equals("coin")) maximum_score += 500;
            		else if(tmxProperties.get(1).getValue().equals("star")) maximum_score += 250;
            		else if(tmxProperties.get(1).getValue().equals("diamond")) maximum_score += 350;
            		else if(tmxProperties.get(1).getValue().equals("mush")) maximum_score += 100;}
            		else spr.setZIndex(1);
    			    
        			// Starts on the intact frame, type*3. Example: type 1 gives frame 3.
        			spr.setCurrentTileIndex((spr.type + 1) * 3 - 3);
            		blocksArray[rowIndex][colIndex] = spr;
            		blocksArray[rowIndex][colIndex + 1] = spr;
            		blocksArray[rowIndex + 1][colIndex] = spr;
            		blocksArray[rowIndex + 1][colIndex + 1] = spr;
            		spr.rowArray = rowIndex; spr.colArray = colIndex;
            		this.attachChild(spr);
            	}
	        }
	        else if(group.getName().equals("bonus_blocks"))
	        {
            	for(TMXObject tmx : allTmx)
            	{ 
            		int rowIndex = (int)(tmx.getY() / 32 - 1), colIndex = (int)(tmx.getX() / 32 - 1);
            		
            		final BlockBonus spr = new BlockBonus(tmx.getX() + 0, 704 - tmx.getY(), resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
            		{
	            		private boolean touched = false;
	            		public void Collided()
        				{
        					// Bonus blocks work only once. touched stays true afterward.
        					if(!this.isCulled(GameScene.this.camera) && canDestroyBlock && !touched && GameScene.this.player.collidesWith(this) && GameScene.this.player.getBody().getLinearVelocity().y >= 0 && GameScene.this.player.getY() < getY() && Math.abs(GameScene.this.player.getX() - getX()) < (getWidth() / 2) && !GameScene.this.player.dead)
        					{
        						touched = true;
        						canDestroyBlock = false;
        						final TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();
    						
        					if(tmxProperties.size() != 0)
        					{
        						if(tmxProperties.get(0).getValue().equals("coin"))
            					{
        							coinsCollected++; addToCoin();
        							if(resourcesManager.hitblock_sound != null)
            						resourcesManager.hitblock_sound.play();
            					    registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
            						{
										@Override
										public void onTimePassed(TimerHandler pTimerHandler)
										{
											if(resourcesManager.coin_sound != null)
											resourcesManager.coin_sound.play();			
																					
										}}));
            						CoinBlock coinB = new CoinBlock(getX(), getY() + getHeight() / 2  + 20 +
    							resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom);
        							GameScene.this.attachChild(coinB);               							
        							
        							addToScore(50);
            					}
            					else
            					{
            						if(resourcesManager.hitblock_sound != null)
                					resourcesManager.hitblock_sound.play();
                					if(tmxProperties.get(0).getValue().equals("star"))
                					{
                						if(resourcesManager.bonus_sound != null)
                						resourcesManager.bonus_sound.play();
                					    Star star = new Star(getX() + 1, getY() + 11,
                							resourcesManager.bonus_star_region, vbom, 
                							physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0, false, (short)4, (short)129, (short)0))
                						{
                							
                							 boolean collided = false;
                             			
                             			public void Collided()
                         				{
                         					if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead)
                         					{
                         						collidedStart();
                         						collided = true;
                         						addToScore(250);
                         						GameScene.this.player.setProtectedByStar(50);
                         					}
                         				}
                						 };
                           				
                           				 behindTMXMap.attachChild(star);
                					}
                					else
                					if(tmxProperties.get(0).getValue().equals("diamond"))
                					{
                						if(resourcesManager.bonus_sound != null)
                						resourcesManager.bonus_sound.play();
                						Diamond diamond = new Diamond(getX() + 1, getY() + getHeight() / 2  + 20,
                    							resourcesManager.diamond_region, vbom, physicsWorld,
                    							PhysicsFactory.createFixtureDef(0, 0.6f, 0, false, (short)4, (short)129, (short)0))
                						{
                							 boolean collided = false;
                    						
		                        			public void Collided()
		                    				{
		                    					if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead)
		                    					{
		                    						collidedStart();
		                    						collided = true;
		                    						if(resourcesManager.bonus_sound != null)
		    	                						resourcesManager.bonus_sound.play();
		                    						addToScore(350);
		                    					}
		                    				}
                						};
                						GameScene.this.attachChild(diamond);
                					}
                					else if(tmxProperties.get(0).getValue().equals("mush"))
                					{
                						if(resourcesManager.mushroom_appear_sound != null)
                						resourcesManager.mushroom_appear_sound.play();
                						if(GameScene.this.player.playerState == 0)
                						{
                    						Mushroom ms = new Mushroom(getX(), getY() + 10,
                    							resourcesManager.mushroom_region, vbom, physicsWorld, 
                    							PhysicsFactory.createFixtureDef(0, 0, 0, false, (short)4, (short)129, (short)0))
                    						{
                                              	                    							
                    							 boolean collided = false;
                        						
    	                        					public void Collided()
    		                        				{
    		                        					if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead)
    		                        					{
    		                        						collidedStart();
    		                        						collided = true;
    		                        						GameScene.this.player.increasePlayerState(1);
    		                        						changeBullets(10);
    		                        						addToScore(100);
    		                        					}
    		                        				}
                    						};
                    						ms.setZIndex(0);
                    						GameScene.this.attachChild(ms); GameScene.this.sortChildren();
                						}
                						else
                						{
                							Flower_shot flower = new Flower_shot(getX(), getY() + 11,resourcesManager.flower_shot_region, vbom)
                							{
                								 boolean collided = false;
	                            						
	    	                        			public void Collided()
	    		                        		{
	    		                        			if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead && GameScene.this.player.getY() >= getY() && (GameScene.this.player.getX() + 10) > (getX() - getWidth() / 2 ) && (GameScene.this.player.getX() - 10) < (getX() + getWidth() / 2 ))
	    		                        			{
	    		                        			collidedStart();
	    		                        			collided = true;
	    		                        			if(GameScene.this.player.playerState == 0)
			                						GameScene.this.player.increasePlayerState(1);
			                						else if(GameScene.this.player.playerState > 0)
			                						GameScene.this.player.increasePlayerState(2);      	                        					
			                					    GameScene.this.player.startAnimation();
			                					    changeBullets(10);
			                					    addToScore(100);
		    		                        					}
		    		                        				}
                							};
                							behindTMXMap.attachChild(flower);
                						}
                					}
                					else if(tmxProperties.get(0).getValue().equals("baloon"))
                					{
                						final Sprite baloon = new Sprite(getX(), 800, resourcesManager.baloon_region, vbom);
                						baloon.setScaleCenterY(0);    	                					   	
                						
                					    if(resourcesManager.baloon_sound != null)
		        								resourcesManager.baloon_sound.play();                						
            						    baloon.registerEntityModifier(new MoveYModifier(2,baloon.getY(), getY() + 160, new IEntityModifier.IEntityModifierListener(){

            						    @Override
            						    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
            						    {
            						    	   baloon.registerUpdateHandler(new IUpdateHandler()
        	                    		 {
        	                    			 boolean collided = false;
        	                    			 public void reset() {}
        	                    			 @Override
        	                				public void onUpdate(float pSecondsElapsed)
        	                    				{
        	                    					if(!collided && baloon.collidesWith(GameScene.this.player) && GameScene.this.player.getY() > baloon.getY() - baloon.getHeight() / 2
        	                    							&& !GameScene.this.player.dead)
        	                    					{
        	                    						collided = true;
        	                    						Log.e("aa", "balon");
        	                    						baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), 900));
        	                    						GameScene.this.player.animateBaloon(baloon, 2, cloudsFallX, 500, maxXBounds, maxXBounds2);
        	                    					}	
        	                    				}
        	                    		 });
            						    	
            						    }

            						    @Override
            						    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            						    }}));
                						baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(1.0f, 0.95f, 1.05f), new ScaleModifier(1, 1.05f, 0.95f))));
        			            		GameScene.this.attachChild(baloon); 
                					}
            					}
            					
        					}
        						// afterCollision is called for every hit, including hits on blocks
        						// with no properties.
        						afterCollision(); 
        					}
        				}
        			};
        			
        			final TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();
            		if(tmxProperties.size() != 0){
        			if(tmxProperties.get(0).getValue().equals("coin")) maximum_score += 50;
            		else
            		if(tmxProperties.get(0).getValue().equals("star")) maximum_score += 250;
            		else
            		if(tmxProperties.get(0).getValue().equals("diamond")) maximum_score += 350;
            		else
            		if(tmxProperties.get(0).getValue().equals("mush")) maximum_score += 100;
            		}
            		
            		spr.setZIndex(2);
		           	blocksArray[rowIndex][colIndex] = spr;
            		blocksArray[rowIndex][colIndex + 1] = spr;
            		blocksArray[rowIndex + 1][colIndex] = spr;
            		blocksArray[rowIndex + 1][colIndex + 1] = spr;
        			spr.rowArray = rowIndex; spr.colArray = colIndex;
            		attachChild(spr);
            	}
	        }
	        else if(group.getName().equals("hidden_blocks"))
	        {
            	for(TMXObject tmx : allTmx)
            	{ 
            		int rowIndex = (int)(tmx.getY() / 32 - 1), colIndex = (int)(tmx.getX() / 32 - 1);
            		// Hidden block positions are recorded separately because they are not put in
            		// blocksArray until they are revealed.
            		hiddenBlocksCols.add(colIndex);
            		hiddenBlocksRows.add(rowIndex);
            		final BlockBonus spr = new BlockBonus(tmx.getX() + 0, 704 - tmx.getY(), resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
            		{
	            		private boolean touched = false;
	            		public void Collided()
        				{
        					// Hidden blocks use a stricter test than visible ones. The player's
        					// top, reduced by a third of its height scaled by getScaleY, must sit
        					// more than 32 below the block's y, and the player must be within 16
        					// horizontally. Example: at scale 1 with height 48, the left side is
        					// player.y - 24 + 16 = player.y - 8.
        					if(!this.isCulled(GameScene.this.camera) && canDestroyBlock && !touched && GameScene.this.player.collidesWith(this) && GameScene.this.player.getBody().getLinearVelocity().y >= 0 && GameScene.this.player.getY() - GameScene.this.player.getHeight() / 2 + (GameScene.this.player.getHeight() / 3) * GameScene.this.player.getScaleY() < getY() - 32 && Math.abs(GameScene.this.player.getX() - getX()) <= 16  && !GameScene.this.player.dead)
        					{        						
        						touched = true;
        						canDestroyBlock = false;
        						// When hidden blocks are not shown, the block is entered into the
        						// grid and given line bodies only now, on first reveal. Until then
        						// the grid cells stay empty, so the player can walk through the
        						// block.
        						if(!showHiddenBlocks){
        						blocksArray[rowIndex][colIndex] = this;
        						blocksArray[rowIndex][colIndex + 1] = this;
        						blocksArray[rowIndex + 1][colIndex] = this;
        						blocksArray[rowIndex + 1][colIndex + 1] = this;
        						editLineBodies(this, true);
        						}
        						stopAnimation();
        						setCurrentTileIndex(this.getTileCount() - 1);
        						setVisible(true);
        						final TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();
    						
        					if(tmxProperties.size() != 0)
        					{
        						if(tmxProperties.get(0).getValue().equals("coin"))
            					{
        							coinsCollected++; addToCoin();
        							if(resourcesManager.hitblock_sound != null)
            						resourcesManager.hitblock_sound.play();
            					    registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
            						{
										@Override
										public void onTimePassed(TimerHandler pTimerHandler)
										{
											if(resourcesManager.coin_sound != null)
											resourcesManager.coin_sound.play();			
																					
										}}));
            						CoinBlock coinB = new CoinBlock(getX(), getY() + getHeight() / 2  + 20 +
    							resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom);
        							GameScene.this.attachChild(coinB);               							
        							
        							addToScore(50);
            					}
            					else
            					{
            						if(resourcesManager.hitblock_sound != null)
            						resourcesManager.hitblock_sound.play();
                					if(tmxProperties.get(0).getValue().equals("star"))
                					{
                						if(resourcesManager.bonus_sound != null)
                						resourcesManager.bonus_sound.play();
                					    Star star = new Star(getX(), getY() + 11,
                							resourcesManager.bonus_star_region, vbom, 
                							physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0, false, (short)4, (short)129, (short)0))
                						{
                							
                							 boolean collided = false;
                             			
                             			public void Collided()
                         				{
                         					if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead)
                         					{
                         						collidedStart();
                         						collided = true;
                         						addToScore(250);
                         						GameScene.this.player.setProtectedByStar(50);
                         					}
                         				}
                						 };
                           				
                           				 behindTMXMap.attachChild(star);
                					}
                					else
                					if(tmxProperties.get(0).getValue().equals("diamond"))
                					{
                						if(resourcesManager.bonus_sound != null)
                						resourcesManager.bonus_sound.play();
                						Diamond diamond = new Diamond(getX() + 1, getY() + getHeight() / 2  + 20,
                    							resourcesManager.diamond_region, vbom, physicsWorld,
                    							PhysicsFactory.createFixtureDef(0, 0.6f, 0, false, (short)4, (short)129, (short)0))
                						{
                							 boolean collided = false;
                    						
		                        			public void Collided()
		                    				{
		                    					if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead)
		                    					{
		                    						collidedStart();
		                    						collided = true;
		                    						if(resourcesManager.bonus_sound != null)
		    	                						resourcesManager.bonus_sound.play();
		                    						addToScore(350);
		                    					}
		                    				}
                						};
                						GameScene.this.attachChild(diamond);
                					}
                					else if(tmxProperties.get(0).getValue().equals("mush"))
                					{
                						if(resourcesManager.mushroom_appear_sound != null)
                						resourcesManager.mushroom_appear_sound.play();
                						if(GameScene.this.player.playerState == 0)
                						{
                    						Mushroom ms = new Mushroom(getX(), getY() + 10,
                    							resourcesManager.mushroom_region, vbom, physicsWorld, 
                    							PhysicsFactory.createFixtureDef(0, 0, 0, false, (short)4, (short)129, (short)0))
                    						{
                                              	                    							
                    							 boolean collided = false;
                        						
    	                        					public void Collided()
    		                        				{
    		                        					if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead)
    		                        					{
    		                        						collidedStart();
    		                        						collided = true;
    		                        						GameScene.this.player.increasePlayerState(1);
    		                        						changeBullets(10);
    		                        						addToScore(100);
    		                        					}
    		                        				}
                    						 };
                    						
                    						behindTMXMap.attachChild(ms); 
                						 	}
                						else
                						{
                							Flower_shot flower = new Flower_shot(getX(), getY() + 11, resourcesManager.flower_shot_region, vbom)
                							{
                								 boolean collided = false;
	                            						
	    	                        			public void Collided()
	    		                        		{
	    		                        			if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead && GameScene.this.player.getY() >= getY() && (GameScene.this.player.getX() + 10) > (getX() - getWidth() / 2 ) && (GameScene.this.player.getX() - 10) < (getX() + getWidth() / 2 ))
	    		                        			{
	    		                        			collidedStart();
	    		                        			collided = true;
	    		                        			if(GameScene.this.player.playerState == 0)
    	                						GameScene.this.player.increasePlayerState(1);
    	                						else if(GameScene.this.player.playerState > 0)
    	                						GameScene.this.player.increasePlayerState(2);      	                        					
    	                					    GameScene.this.player.startAnimation();
    	                					    changeBullets(10);
    	                					    addToScore(100);
	    		                        		}
		    		                        				}
                							};
                							behindTMXMap.attachChild(flower);
                						}
                					}
                					else if(tmxProperties.get(0).getValue().equals("baloon"))
                					{
                						final Sprite baloon = new Sprite(getX(), 800, resourcesManager.baloon_region, vbom);
                						baloon.setScaleCenterY(0);    	                					   	
                						
                					    if(resourcesManager.baloon_sound != null)
		        								resourcesManager.baloon_sound.play();                						
            						    baloon.registerEntityModifier(new MoveYModifier(2,baloon.getY(), getY() + 160, new IEntityModifier.IEntityModifierListener(){

            						    @Override
            						    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
            						    {
            						    	   baloon.registerUpdateHandler(new IUpdateHandler()
        	                    		 {
        	                    			 boolean collided = false;
        	                    			 public void reset() {}
        	                    			 @Override
        	                				public void onUpdate(float pSecondsElapsed)
        	                    				{
        	                    					if(!collided && baloon.collidesWith(GameScene.this.player) && GameScene.this.player.getY() > baloon.getY() - baloon.getHeight() / 2
        	                    							&& !GameScene.this.player.dead)
        	                    					{
        	                    						collided = true;
        	                    						Log.e("aa", "balon");
        	                    						baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), 900));
        	                    						GameScene.this.player.animateBaloon(baloon, 2, cloudsFallX, 500, maxXBounds, maxXBounds2);
        	                    					}	
        	                    				}
        	                    		 });
            						    	
            						    }

            						    @Override
            						    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            						    }}));
                						baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(1.0f, 0.95f, 1.05f), new ScaleModifier(1, 1.05f, 0.95f))));
        			            		GameScene.this.attachChild(baloon); 
                					}
            					}
            					
        					}
        						hiddenBlocksFound++;
        						// The block's solid body is switched on only after it is revealed.
        						// It is created inactive further down, so the player cannot bump
        						// into an invisible block from the side or from above.
        						body2.setActive(true);
        						// When hidden blocks are shown, the normal post-hit step runs.
        						// Otherwise the block was just added to the grid and given line
        						// bodies above.
        						if(showHiddenBlocks)
        						afterCollision();
        					}
        				}
        			};
        			
        			final TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();
            		if(tmxProperties.size() != 0){
        			if(tmxProperties.get(0).getValue().equals("coin")) maximum_score += 50;
            		else
            		if(tmxProperties.get(0).getValue().equals("star")) maximum_score += 250;
            		else
            		if(tmxProperties.get(0).getValue().equals("diamond")) maximum_score += 350;
            		else
            		if(tmxProperties.get(0).getValue().equals("mush")) maximum_score += 100;
            		}
            		hiddenBlocksArray.add(spr);
            		spr.setZIndex(2);
            		spr.setVisible(false);
            		// Starts with no physics presence. Only a hit from below that passes the
            		// reveal test makes the block solid.
            		spr.body.setActive(false);
            		spr.rowArray = rowIndex; spr.colArray = colIndex;
            		attachChild(spr);
            	}
	        }
	        else if(group.getName().equals("finish"))
	        {
            	// Only the first object in the finish group is used.
            	if(allTmx.size() > 0)
            	{  
            		// The finish bonus of 2500 in the maximum matches the highest pole-height
            		// bonus.
            		maximum_score += 2500;
            		final TMXObject tmx = allTmx.get(0); 
            		final Sprite flagPole = new Sprite(tmx.getX(), 704 - tmx.getY(), resourcesManager.flag1_region, vbom);
            		// The pole is lifted by half its height so its base stands on the finish
            		// point.
            		flagPole.setY(flagPole.getY() + (flagPole.getHeight() / 2f));
            		final AnimatedSprite flagBanner = new AnimatedSprite(tmx.getX(), 0, resourcesManager.flag2_region, vbom);
            		flagBanner.setX(flagBanner.getX() - flagBanner.getWidth() / 2f);
            		flagBanner.setFlippedHorizontal(true);
            		final float y = flagPole.getY();
                	// The banner starts 125 below the pole top and slides down to 40 above the
                	// pole base when the player reaches the flag.
                	flagBanner.setY(flagPole.getY() + (flagPole.getHeight() / 2f) - flagBanner.getHeight() / 2f - 125);
                	flagBanner.animate(180L);     
                	flagPole.registerUpdateHandler(new IUpdateHandler() 
            		{
            			boolean collided = false;
            			public void reset() {}
            			@Override
        				public void onUpdate(float pSecondsElapsed)
        				{
            				// The flag is reached only when the player has passed within a quarter
            				// of its width of the pole. This stops a touch from the left edge from
            				// triggering it.
            				if(!collided && flagPole.collidesWith(player) && !player.dead && player.getX() > flagPole.getX() - player.getWidth() / 4)
            				{     
            				    
            					Log.e("aa", "flaga");
            					// The body is switched off and the physics connector removed
            					// before the player is repositioned. Otherwise the physics step
            					// would overwrite the manual setX and setY calls that follow.
            					player.getBody().setActive(false);
                				resourcesManager.score = score;
                				flagBanner.registerEntityModifier(new MoveYModifier(1, flagBanner.getY(), y - flagPole.getHeight() / 2 + (flagBanner.getHeight() / 2) + 40));
                				player.unregisterPhysicsConnector();
                				// Caps the player's height at 100 below the pole top so the
                				// slide-down animation always starts on the pole.
                				if(player.getY() > flagPole.getY() + flagPole.getHeight() / 2 - 100)
                				player.setY(flagPole.getY() + flagPole.getHeight() / 2 - 100);
                				// Larger player states are wider, so they stand 4 px further left
                				// of the pole.
                				if(player.playerState < 1)
                				player.setX(flagPole.getX() - 24);
                				else player.setX(flagPole.getX() - 28);
                				pauseTime = true;
                				levelFinished = true;
                				player.setJumpTileIndex();
                				player.animateLevelFinish(y - flagPole.getHeight() / 2 + player.getHeight() / 2 - 5, GameScene.this);
                				
                				if(music != null) music.pause();
                				if(resourcesManager.flag_down_sound != null)
        						resourcesManager.flag_down_sound.play();
        						player.setProtectedInfinite(true);
        						// Each remaining life adds 500 before the height bonus is added.
        						score += player.getLifes() * 500;
        						collided = true;
        						
        						Log.e("dupa", player.getY() + "   " + flagBanner.getY());
        						// The landing height on the pole sets the bonus. The ratio is the
        						// player's y over the banner's y, and higher ratios score more.
        						// Example: 0.90 is above 0.84, which earns 2000. Anything at or
        						// below 0.58 earns 500.
        						float scorecount = player.getY() / flagBanner.getY();
        						Log.e("scorecounter", scorecount + "");
        						final Text finishScroreText = new Text(player.getX() + 100, player.getY(), resourcesManager.fontSmall, "12345678", vbom);
        					   if(scorecount > 0.97f) { 
        						    addToScore(2500);
        						    finishScroreText.setText("2500");
        					   }
        						else if(scorecount > 0.84f){ 
        							addToScore(2000); finishScroreText.setText("2000");    
        						}
        						else if(scorecount > 0.71f){ 
        							addToScore(1500);
        							finishScroreText.setText("1500");
        							}
        						
        						else if(scorecount > 0.58f){ 
        							addToScore(1000);
        							finishScroreText.setText("1000");
        							}
        						else{ 
        							addToScore(500);
        							finishScroreText.setText("500");
        							}
        						finishScroreText.registerEntityModifier(new MoveYModifier(1,finishScroreText.getY(), finishScroreText.getY() + 130, new IEntityModifier.IEntityModifierListener(){ 

        						    @Override
        						    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
        						    {
        						    	finishScroreText.registerEntityModifier(new AlphaModifier(0.3f, 1.0f, 0.0f));
        						    }

        						    @Override
        						    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
        						    }}));

        						attachChild(finishScroreText);
            				}
        				}
            		});
            		
            		// A 64x32 ground body under the flag, so the player can land at the finish.
            		Body body = PhysicsFactory.createBoxBody(physicsWorld, tmx.getX(), 704 - tmx.getY() + 16, 64, 32, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
            		body.setUserData("ground");
            		flagPole.setCullingEnabled(true); flagBanner.setCullingEnabled(true);
            		Sprite spr = new Sprite(tmx.getX() + 400, 704 - tmx.getY() + resourcesManager.house_region.getHeight() / 2, resourcesManager.house_region, vbom);
            		spr.setCullingEnabled(true);
            		attachChild(spr);
            		attachChild(flagPole);
            		attachChild(flagBanner);           		  
            	} 
        } 
	    else if(group.getName().equals("enemies_obstacles"))
	    {
	    	for(TMXObject tmx : allTmx)
	    	{
	    		Body body = PhysicsFactory.createBoxBody(physicsWorld, tmx.getX() + (tmx.getWidth() / 2) , 704 - tmx.getY() - tmx.getHeight() / 2, tmx.getWidth(), tmx.getHeight(), BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
	    		body.setUserData("enemy_obstacle");
	    	}
	    }
	    else if(group.getName().equals("enemies"))
	    {
	    	for(TMXObject tmx : allTmx)
	    	{
	    		TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();	
      		    // Enemies without a type property are skipped. Property 0 names the enemy kind.
      		    if(tmxProperties.size() == 0) continue;
      		    createEnemy(tmx, tmxProperties.get(0).getValue());
	    	}
	    }
        else if(group.getName().equals("player"))
        {
        	// The player group must contain at least one object. Only the first one is used as the
        	// spawn.
        	TMXObject spawnObj = allTmx.get(0);
            int pS = prefs.getInt("playerState", 0);
            int pS_level = prefs.getInt("playerStateInLevel", 0);
        	// The saved power-up state is carried over only when the last saved level is this
        	// level or the one just before it. Example: saved in level 3 and now playing level 5
        	// gives 3 + 1 < 5, so the player starts small.
        	if(pS_level + 1 < currentLevel) pS = 0;
        	player = new Player(spawnObj.getX(), 704 - spawnObj.getY(), vbom, camera, physicsWorld, PLAYER_FIXTURE_DEF, LINE_FIXTURE_DEF, FOOT_SENSOR_FIXTURE_DEF, (short)1995, (short)2, pS)
        	{
        		 @Override
        		 protected void preDraw(GLState pGLState, Camera pCamera) 
        		 {
        		    super.preDraw(pGLState, pCamera);
        		    pGLState.enableDither();
        		 }
        		 
        		@Override
				protected void onManagedUpdate(float pSecondsElapsed)
        		{
					super.onManagedUpdate(pSecondsElapsed);
					// The trap flag is checked every frame. After a hit, 8 units of protection
					// stop the next frame from taking another life straight away.
					if(collidedWithTrap && !GameScene.this.player.isProtected())
					{					   
						if(GameScene.this.player.decreaseLife() == 0)
						{
							if(music != null) music.pause();
							playerDie(true, false);
						}
						else
							{
							GameScene.this.player.setProtected(8);
							changeLifes();
							}
						
					}
				}
        		@Override
				public void onDie() 
        		{
        			// Moves the body to y = -12.5 metres, far below the map, before reporting the
        			// death, so the falling body cannot touch anything else in the level while the
        			// death sequence runs.
        			GameScene.this.player.getBody().setTransform(GameScene.this.player.getBody().getPosition().x, -12.5f, 0);
        			playerDie(false, false);
        		}
        	}; 
        	if(resourcesManager.checkpointReached)
        	{
        		player.setLifeStart(2);
        		// The checkpoint is stored in physics units (pixels / 32), so the body takes it
        		// directly. The sprite is then placed back in pixels by multiplying by 32.
        		player.getBody().setTransform(new Vector2(resourcesManager.checkpointPositionX, resourcesManager.checkpointPositionY), 0);
        		player.setPosition(player.getBody().getPosition().x * 32, player.getBody().getPosition().y * 32);
        		// The camera's left edge moves to 600 px behind the checkpoint so the view cannot
        		// scroll back to the start. The right edge uses maxXBounds, which a hidden bonus
        		// group may already have shortened.
        		camera.setBounds(player.getX() - 600, 0, maxXBounds, mTMXTiledMap.getTileRows() * mTMXTiledMap.getTileHeight());
        		player.updateLineBody();
        		
        		score = resourcesManager.score;
        		scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
        		
        	}
            // The countdown display is placed at the camera's left bound, which a checkpoint may
            // have moved.
            ResourcesManager.getInstance().countDownScene.setX(camera.getBoundsXMin());
        }	        
        else if(group.getName().equals("trampoline"))
        {
        	for(TMXObject tmx : allTmx)
        	{           	
        		final Trampoline tramp = new Trampoline(tmx.getX(), 704 - tmx.getY() - 32, resourcesManager.trampoline_region, vbom)
        		{        			
        			
					@Override
					public void Collided()
					{
						// Triggers only when the player is moving downward and its feet are within
						// 5 px of the trampoline top. isAnimating stops repeated triggers.
						if(!isAnimating && (GameScene.this.player.getY() - (GameScene.this.player.getHeight() / 2) + getHeight() / 2 + 5 > getY()) && (GameScene.this.player.getBody().getLinearVelocity().y < 0) && !GameScene.this.player.dead)
						{
							isAnimating = true;
							final Trampoline trampolineSelf = this;
							// Bounces the player only if it still stands on the trampoline a moment later
							registerUpdateHandler(new TimerHandler(0.02f, new ITimerCallback()
    						{
								@Override
								public void onTimePassed(TimerHandler pTimerHandler)
								{
									if(GameScene.this.player.collidesWith(trampolineSelf) && (GameScene.this.player.getY() > trampolineSelf.getY() + trampolineSelf.getHeight()) && Math.abs(GameScene.this.player.getX() - trampolineSelf.getX()) < (50))
									{
										isAnimating = true;
										start(GameScene.this.player);
									}
									else isAnimating = false;
									
								}																							
							}));
						}
					}
        		};
        		// The solid part is three fifths of the sprite height, raised by 10.
        		Body body = PhysicsFactory.createBoxBody(physicsWorld, tramp.getX(), tramp.getY() + 10, tramp.getWidth(), (tramp.getHeight() / 5) * 3, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
        		body.setUserData("physics");
        		tramp.body = body;
        		this.attachChild(tramp);
        	}
        }
		else if(group.getName().equals("trap"))
        {
        	for(TMXObject tmx : allTmx)
        	{
        		Body body = PhysicsFactory.createBoxBody(physicsWorld, tmx.getX() + (tmx.getWidth() / 2) , 704 - tmx.getY() - tmx.getHeight() / 2, tmx.getWidth(), tmx.getHeight(), BodyDef.BodyType.StaticBody, FIXTURE_STEEL_PLATFORM_DEF);
        		body.setUserData("trap");
        		((Fixture)body.getFixtureList().get(0)).setSensor(true);
        	}
        }
        else if(group.getName().equals("platform_horizontal"))
        {
            for(TMXObject tmx : allTmx)
            {
            	TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();
            	
            	// Property 0, if present, sets the speed as a float. Otherwise it is 12.5 for
            	// horizontal platforms and 18 for vertical ones.
            	float vel = tmxProperties.size() != 0 ? Float.parseFloat(tmxProperties.get(0).getValue()) : 12.5f;
            	    	
            	MovingPlatform platform = new MovingPlatform(tmx.getX() + (tmx.getWidth() / 2) , 704 - tmx.getY() - tmx.getHeight() / 2, resourcesManager.platforms_region, vbom , 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 0, player, vel, currentLevel)
            	{
            			float xx = this.getX();
        					public void Collided()
            				{
            					// Carries the player along with the platform
            					if(GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - (GameScene.this.player.getHeight() / 2) + (getHeight() / 2) + 5 > getY()  && !GameScene.this.player.dead)
            					{
            						// Moves the player by the distance the platform travelled
            						// since the last frame, then moves the body to match in
            						// physics units (pixels / 32). This is skipped while the
            						// player is running.
            						GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - xx));
            						GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / 32, GameScene.this.player.getY() / 32), 0);
            					}
            				}
        					protected void onManagedUpdate(float pSecondsElapsed)
            				{
        						super.onManagedUpdate(pSecondsElapsed);
        						// Stores this frame's x as the baseline for the next frame's
        						// movement.
        						xx = this.getX();
            				}
        					
            	};
            	platform.setZIndex(2);
            	this.attachChild(platform);
            	
            }
        }
        else if(group.getName().equals("platform_vertical"))
        {
            for(TMXObject tmx : allTmx)	
            {
            	
            	TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();
            	
            	float vel = tmxProperties.size() != 0 ? Float.parseFloat(tmxProperties.get(0).getValue()) : 18.0f;
            	
            	MovingPlatform platform = new MovingPlatform(tmx.getX() + (tmx.getWidth() / 2) , 704 - tmx.getY() - tmx.getHeight() / 2, resourcesManager.platforms_region, vbom , 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, vel, currentLevel)
            	{
            		boolean col = false;
        					public void Collided()
            				{
            					if(GameScene.this.player.collidesWith(this) && GameScene.this.player.onGround && !GameScene.this.player.dead)
            					{
            						// Applied once per landing while the platform moves down, so
            						// the player sinks with it and does not bounce. col resets
            						// when the contact ends.
            						if(!col && body.getLinearVelocity().y < 0)
            						{
            							GameScene.this.player.getBody().setLinearVelocity(new Vector2(0, -vel));
            							// The platform is pushed to the same downward speed as the
            							// player.
            							body.setLinearVelocity(new Vector2(0f, -vel));
            							col = true;
            						}
            					}
            					else col = false;
            				}					
            	};
            	platform.setZIndex(2);
            	this.attachChild(platform);
            	
            }
        }
        else if(group.getName().equals("platform_vertical_multiple"))
        {
        	for(TMXObject tmx : allTmx)
        	{
        	MultipleVerticalPlatform[] platform = new MultiplePlatformsController().load(tmx, tmx.getX() + (tmx.getWidth() / 2), 704 - tmx.getY() - tmx.getHeight() / 2, resourcesManager.platforms_region, vbom , 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, 0, currentLevel);  
        	for(int i = 0 ; i < platform.length ; i++)
        	{
            	platform[i].setZIndex(2);
            	this.attachChild(platform[i]);    		            		
        	}    
        	}
        }
        else if(group.getName().equals("platform_zigzag"))
        {
            for(TMXObject tmx : allTmx)
            {
            	// Zigzag platforms are built at y = 50 whatever the object's height.
            	Platform_ZigZag platform = new Platform_ZigZag(tmx.getX() + (tmx.getWidth() / 2) , 50, resourcesManager.platforms_region, vbom , 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, 0, currentLevel)
            	{
            		boolean col = false;
            		float xx = this.getX();
        					public void Collided()
            				{
        						if(GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - (GameScene.this.player.getHeight() / 2) + (getHeight() / 2) + 5 > getY() && !GameScene.this.player.dead)
            					{
            						GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - xx));
            						GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / 32, GameScene.this.player.getY() / 32), 0);
            					}
            					
            					if((!goUp) && GameScene.this.player.collidesWith(this) && GameScene.this.player.onGround && !GameScene.this.player.dead)
            					{
            						if(!col && body.getLinearVelocity().y < 0)
            						{
            							// When the platform moves down and is not going up, the
            							// player is given -6 downward speed once per landing.
            							GameScene.this.player.getBody().setLinearVelocity(new Vector2(0, -6.0f));
            							col = true;
            						}
            					}
            					else col = false;
            				}
        					protected void onManagedUpdate(float pSecondsElapsed)
            				{
        						super.onManagedUpdate(pSecondsElapsed);
        						xx = this.getX();
            				}
        					
            	};
            	platform.setZIndex(2);
            	this.attachChild(platform);
            	
            }
        }

        else if(group.getName().equals("platform_gravity"))
        {
            for(TMXObject tmx : allTmx)
            {
            	
            	MovingPlatform platform = new MovingPlatform(tmx.getX() + (tmx.getWidth() / 2) , 704 - tmx.getY() - tmx.getHeight() / 2, resourcesManager.platforms_region, vbom , 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 2, player, 0, currentLevel) 
            	{
           
        					public void Collided()
            				{
            					// The platform starts falling shortly after the player lands on it
            					if(GameScene.this.player.collidesWith(this) && (GameScene.this.player.getY() - (GameScene.this.player.getHeight() / 2) + (getHeight() / 2) + 5 > getY()) && (GameScene.this.player.getBody().getLinearVelocity().y <= 0) && !GameScene.this.player.dead)
          
            					{
            						// The platform falls 0.05 s after being stood on. It stops its
            						// scripted motion and becomes a dynamic body that gravity acts
            						// on.
            						registerUpdateHandler(new TimerHandler(0.05f, new ITimerCallback()
            						{
										@Override
										public void onTimePassed(TimerHandler pTimerHandler)
										{
										 // Its movement modifiers are cleared first so they do not
										 // fight the physics fall.
										 clearEntityModifiers();
										  body.setType(BodyDef.BodyType.DynamicBody);
				            						  											
										}}));
            						
            					}
            				}					
            	};
            	platform.setZIndex(2);
            	this.attachChild(platform);
            	
            }
        }
        
        else if(group.getName().equals("platform_motor"))
        {
            for(TMXObject tmx : allTmx)
            {
            	
            	PlatformMotor platform = new PlatformMotor(tmx.getX() + (tmx.getWidth() / 2) , 704 - tmx.getY() - tmx.getHeight() / 2, resourcesManager.platforms_region, vbom , 1, physicsWorld, BodyDef.BodyType.DynamicBody, PHYSICS_PLATFORM_JOINT_FIXTURE_DEF, camera, 2, player, 0, currentLevel) 
            	{
           
        					public void Collided()
            				{
            					if(GameScene.this.player.collidesWith(this))
            					{
										 // Any contact stops the platform's scripted motion.
										 clearEntityModifiers();
            					}
            				}		
            	};
            	platform.setZIndex(2);
            	this.attachChild(platform);
            	
            }
        }
        else if(group.getName().equals("platform_motor_big"))
        {
            for(TMXObject tmx : allTmx)
            {
            	
            	final PlatformMotorBig platform = new PlatformMotorBig(tmx.getX() + (tmx.getWidth() / 2) , 704 - tmx.getY() - tmx.getHeight() / 2, resourcesManager.platforms_region, vbom , 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 2, player, 0, this, currentLevel) 
            	{
          	 	boolean col = false;
    				float xx = this.getX();
					public void Collided()
    				{
						if(GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - (GameScene.this.player.getHeight() / 2) + (getHeight() / 2) + 5 > getY() && !GameScene.this.player.dead)
    					{
    						GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - xx));
    						GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / 32, GameScene.this.player.getY() / 32), 0);
    					}
    							
    				}
					protected void onManagedUpdate(float pSecondsElapsed)
    				{
						super.onManagedUpdate(pSecondsElapsed);
						xx = this.getX();
    				}
            			
            	};
            	this.attachChild(platform);
            }
        }
  	}
	       // The player is added last with z 3, above blocks (z 1 to 2) and platforms (z 2). This
	       // needs the player group to have been loaded.
	       player.setZIndex(3);
	       attachChild(player);
	       // Bullets saved at the last level completion are restored. changeBullets(0) refreshes
	       // the display without changing the count.
	       bulletCount = prefs.getInt("bullets", 0);
	       changeBullets(0);
	}
	/**
	 * When false, hidden blocks join the block grid only when revealed.
	 */
	private boolean showHiddenBlocks = false;
	/**
	 * Shared lock across all blocks: a hit disables every other block until afterCollision
	 * releases it.
	 */
	private boolean canDestroyBlock = true;
	/**
	 * Shows the result window and saves the player state, the level it was saved in, and bullets.
	 * The next level's spawn logic reads these values.
	 */
	public void levelFinishPlayer()
	{
		player.cancelRun();
		GameActivity.adManager.showInterstitial();
		GameActivity.adManager.showBanner();
		levelCompleteWindow.display(this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
		prefs.edit().putInt("playerState", player.playerState).commit();		
		// Stored so the next level can decide whether the saved player state still applies.
		prefs.edit().putInt("playerStateInLevel", currentLevel).commit();
		prefs.edit().putInt("bullets", bulletCount).commit();
		
	}
	/**
	 * -1 means no bonus area. 0 is under, 1 is cloud and 2 is water, as set while loading.
	 */
	public int bonusType = -1;
	private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<BlockBonus>();
	private ArrayList<Integer> hiddenBlocksRows = new ArrayList<Integer>();
	private ArrayList<Integer> hiddenBlocksCols = new ArrayList<Integer>();
}
