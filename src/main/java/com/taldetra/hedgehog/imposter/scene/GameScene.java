package com.taldetra.hedgehog.imposter.scene;

import android.content.SharedPreferences;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.GameActivity;
import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.extras.LevelCompleteWindow;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;
import com.taldetra.hedgehog.imposter.object.BlockBase;
import com.taldetra.hedgehog.imposter.object.BlockBonus;
import com.taldetra.hedgehog.imposter.object.FlameBullet;
import com.taldetra.hedgehog.imposter.object.Fog;
import com.taldetra.hedgehog.imposter.object.Physics;
import com.taldetra.hedgehog.imposter.object.Player;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene
{	
	// Category bits for different physics body types (used for collision filtering)
	public static final short CATEGORYBIT_PHYSICS = 0x0001;
	public static final short CATEGORYBIT_PLAYER = 0x0002;
	public static final short CATEGORYBIT_BONUS = 0x0004;
	public static final short CATEGORYBIT_ENEMY = 0x0008;
	public static final short CATEGORYBIT_ENEMY_OBSTACLE = 0x0010;
	public static final short CATEGORYBIT_BULLET = 0x0020;
	public static final short CATEGORYBIT_ENEMY_BIRD = 0x0040;
	public static final short CATEGORYBIT_FOOT_SENSOR = 0x0080;
	public static final short CATEGORYBIT_ENEMY_SLIDING = 0x0100;
	public static final short CATEGORYBIT_ENEMY_EGG = 0x0200;
	public static final short CATEGORYBIT_ENEMY_BULLET = 0x0400;
	
	
	// Mask bits define which categories a fixture will collide with
    public static final short MASKBITS_PHYSICS = CATEGORYBIT_PLAYER | CATEGORYBIT_BONUS | CATEGORYBIT_ENEMY | CATEGORYBIT_BULLET |  
            CATEGORYBIT_ENEMY_BIRD | CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_ENEMY_SLIDING | CATEGORYBIT_ENEMY_EGG;
	public static final short MASKBITS_FOOT_SENSOR = CATEGORYBIT_PHYSICS;
	public static final short MASKBITS_PHYSICS_PLATFORM = CATEGORYBIT_PLAYER | CATEGORYBIT_BULLET | 
			CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_ENEMY_SLIDING;
	public static final short MASKBITS_LINE = CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_PLAYER;
	public static final short MASKBITS_BULLET = CATEGORYBIT_PHYSICS | CATEGORYBIT_ENEMY | 
			CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_ENEMY_SLIDING;
	public static final short MASKBITS_ENEMY_BULLET = CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_PLAYER | CATEGORYBIT_PHYSICS;
	public static final short MASKBITS_PLAYER = CATEGORYBIT_PHYSICS | CATEGORYBIT_PLAYER | 
			CATEGORYBIT_ENEMY | CATEGORYBIT_ENEMY_BULLET | CATEGORYBIT_FOOT_SENSOR | 
			CATEGORYBIT_ENEMY_BIRD | CATEGORYBIT_ENEMY_SLIDING | CATEGORYBIT_ENEMY_EGG;
	public static final short MASKBITS_BONUS = CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_PHYSICS;
	public static final short MASKBITS_ENEMY = CATEGORYBIT_PHYSICS | CATEGORYBIT_ENEMY | 
			CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_PLAYER | CATEGORYBIT_ENEMY_OBSTACLE | CATEGORYBIT_ENEMY_SLIDING;
	public static final short MASKBITS_ENEMY_OBSTACLE = CATEGORYBIT_ENEMY | CATEGORYBIT_BONUS | CATEGORYBIT_BULLET | CATEGORYBIT_FOOT_SENSOR;
	public static final short MASKBITS_ENEMY_BIRD = CATEGORYBIT_PLAYER | CATEGORYBIT_ENEMY | CATEGORYBIT_PHYSICS | 
			CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_ENEMY_SLIDING;
	public static final short MASKBITS_ENEMY_SLIDING = CATEGORYBIT_PLAYER | CATEGORYBIT_ENEMY 
			| CATEGORYBIT_PHYSICS | CATEGORYBIT_ENEMY_BIRD | CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_ENEMY_SLIDING;
	public static final short MASKBITS_ENEMY_FLYING_DIE = CATEGORYBIT_PHYSICS | CATEGORYBIT_ENEMY | CATEGORYBIT_PLAYER | 
			CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_ENEMY_SLIDING;
	public static final short MASKBITS_ENEMY_EGG = CATEGORYBIT_PHYSICS | CATEGORYBIT_PLAYER | CATEGORYBIT_ENEMY | CATEGORYBIT_FOOT_SENSOR;
	
	// Fixture definitions with density, elasticity, and friction
	public final static FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short)0);	
	public final static FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = 
			PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short)0);		
	public final static FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = 
			PhysicsFactory.createFixtureDef(0.1f, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short)0);		
	public final static FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = 
	PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short)0);
	public final static FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 1f, false, CATEGORYBIT_PLAYER, MASKBITS_PLAYER, (short)0);
	/**
	 * Line bodies use the player category, so they collide only with the foot sensor and player;
	 * enemies ignore them.
	 */
	public final static FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PLAYER, MASKBITS_LINE, (short)0);
	public final static FixtureDef BONUS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0);
	public final static FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY, (short)0);
	public final static FixtureDef ENEMY_SLIDING_FIXTURE_DEF = 
	PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short)0);
	public final static FixtureDef ENEMY_FLYING_DIE_FIXTURE_DEF = 
	PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short)0);
	public final static FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, 
			CATEGORYBIT_ENEMY_BULLET, MASKBITS_ENEMY_BULLET, (short)0);
	public final static FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 1f, 0f, false, 
			CATEGORYBIT_ENEMY_OBSTACLE, MASKBITS_ENEMY_OBSTACLE, (short)0);
	public final static FixtureDef BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 1f, 0f, false, 
			CATEGORYBIT_BULLET, MASKBITS_BULLET, (short)0);
	public final static FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, 
			CATEGORYBIT_ENEMY_BIRD, MASKBITS_ENEMY_BIRD, (short)0);
	public final static FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, 
			CATEGORYBIT_ENEMY_EGG, MASKBITS_ENEMY_EGG, (short)0);
	/**
	 * The foot sensor only reports contacts and only with world physics, which tells when the
	 * player is standing on ground.
	 */
	public final static FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, true, 
			CATEGORYBIT_FOOT_SENSOR, MASKBITS_FOOT_SENSOR, (short)0);
	
	// Tiled map and physics world
	public TMXTiledMap mTMXTiledMap;
	private PhysicsWorld physicsWorld;
	
	private float maxXBounds;
	private float maxXBounds2;
	
	private Entity behindTMXMap;
	public Entity bonusBackEntity;
	private float cloudsFallFinishX;
	private float cloudsFallX;
	private Fog fog;
	private Body starBody;
	
	// HUD elements
	private HUD gameHUD;
	private Text coinText;
	private Text scoreText;
	private Text timeText;
	private Text gameOverText;
	private ButtonSprite downArrow;
	private TiledSprite jumpArrow;
	private TiledSprite leftArrow;
	private TiledSprite rightArrow;
	private TiledSprite shotArrow;
	
	// Pipe positions
	private float pipeEndX;
	private float pipeEndY;
	private float pipeEnterX;
	private float pipeStartX;
	private boolean pipeTypeDownArrowEnter;
	
	// Gameplay flags
	private boolean showHiddenBlocks = false;
	public int coinsCollected = 0;
	public int enemiesKilled = 0;
	public int blockDestroyed = 0;
	public int hiddenBlocksFound = 0;	
	private boolean canDestroyBlock = true;
	private boolean canEnterPipe = false;
	private boolean isWaterBonus = false;
	private int destroyableType = 1;
	public boolean gameStarted = false;
	public boolean levelFinished = false;
	private boolean hold = false;
	private boolean collidedWithTrap = false;
	private boolean collidedWithEnemy = false;
	private int bulletCount = 0;
	private boolean collidedWithVertical = false;
	private int score = 0;
	private boolean first = true;


	
	private BlockBase[][] blocksArray;
	public boolean underground_level;
	

	private int maximum_score = 1000;
	public boolean pauseTime = false;
	private int time = 400;
	private boolean gameOverDisplayed = false;
	private ArrayList<Body[]> destroyElements = new ArrayList<Body[]>();
	
	private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<BlockBonus>();
	private ArrayList<Integer> hiddenBlocksRows = new ArrayList<Integer>();
	private ArrayList<Integer> hiddenBlocksCols = new ArrayList<Integer>();
	public int bonusType = -1;
	private boolean touchingPipeRect1 = false;
	private boolean touchingPipeRect2 = false;
	long startTime = 0L;
	boolean a = true;
	public int beginBeforeEnd = 0;
	private boolean aaaa = false;
	int destroyableCounter = 0;
	SharedPreferences inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", 0);
	private int currentLevel;
	SharedPreferences prefsGP;
	private SharedPreferences prefs;
	public Player player;
	
	public Music music;
	
	private LevelCompleteWindow levelCompleteWindow;
	
	// Transition rectangle for effects
	private Rectangle transitionRectangle;

	  

	public GameScene(final int lvl)
	{
		super(lvl);
		
		currentLevel = lvl;
		// Load shared preferences
		prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", 0);
		prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", 0);
		
		// Set reference to this scene
		ResourcesManager.getInstance().setGameScene(this);

		// Restore collected coins
		coinsCollected = prefsGP.getInt("coinsCollectedGP",0);
		resourcesManager.gameFinishedInApp = false;

		
		// Every tenth level (10, 20, ...) uses the castle music; all others use the world music.
		if (lvl%10==0)
		{
			music = resourcesManager.castle_music;
		}
		else
		{
			music = ResourcesManager.getInstance().world1_music;
		}
		
		if(music!=null)
		music.seekTo(0);
		
		createHUD();
		levelCompleteWindow = new LevelCompleteWindow(vbom);
		createPhysics();
		loadLevel(currentLevel);

		createLinePhysicsOverBlocks();
		initBullets();
		initDestroyElements();
		
		updateInAppBillingEvents();
		
		ResourcesManager.getInstance().camera.getHUD().setY(-2000);
		
		// A wide black strip kept off screen at (-1000, -1000); makeTransition moves it to the
		// camera and fades it.
		transitionRectangle = new Rectangle(-1000, -1000, 30000, 704, vbom);
		transitionRectangle.setCullingEnabled(true);
		// Z index 10 with sortChildren keeps the strip above the bullets (Z 3) and other game
		// entities.
		transitionRectangle.setZIndex(10);
		transitionRectangle.setColor(Color.BLACK);
		attachChild(transitionRectangle);
		sortChildren();
		

          SceneManager.getInstance().loadingScene.setX(camera.getBoundsXMin());
          setChildScene(SceneManager.getInstance().loadingScene);
          
           // After 0.2 s the loading scene is swapped for the countdown, which gets the music and
           // level to start play.
           registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback()
          {
              @Override
              public void onTimePassed(final TimerHandler pTimerHandler)
              {
            	  clearChildScene();
            	  SceneManager.getInstance().loadingScene.setX(0);
            	  // create and attach countdown on top of everything
                    setChildScene(ResourcesManager.getInstance().countDownScene,false,true,true);
                    
                    // give reference to countdownScene
                    ResourcesManager.getInstance().countDownScene.start(GameScene.this,music,lvl);
                	updateTime();
              }
          }));
          
      	GameActivity.adManager.HideBanner();
	}
	
	// Function that makes a transition effect
	public void makeTransition()
	{
		transitionRectangle.setAlpha(0.0f);
		transitionRectangle.setScaleX(1.0f);
		
		// X is half the strip's width, so the 30000-wide strip spans from 0 across the level
		// horizontally.
		transitionRectangle.setPosition(transitionRectangle.getWidth()/2, camera.getCenterY());

		transitionRectangle.registerEntityModifier(new SequenceEntityModifier
		(
				new AlphaModifier(0.3f, 0f, 1f),
				new DelayModifier(0.1f),
				new AlphaModifier(0.3f, 1f, 0f,new IEntityModifier.IEntityModifierListener(){

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Once faded out, the strip is parked off screen at zero width so it stays
						// out of view until the next transition.
						transitionRectangle.setPosition(-1000, -1000);
						transitionRectangle.setScaleX(0);
					}
					
				})
				));
	}
	
	public void updateTransitionRectPosition()
	{
		transitionRectangle.setPosition(camera.getCenterX(), camera.getCenterY());
	}

	@Override
	public SceneManager.SceneType getSceneType() 
	{

		return SceneManager.SceneType.SCENE_GAME;
	}

	@Override
	public void disposeScene() 
	{
		camera.setHUD(null);
		// Resets the camera to the 1200x704 view used outside the game scene.
		camera.setBounds(0, 0, 1200, 704);
		camera.setChaseEntity(null);
		camera.setCenter(600, 240);

	}


	private ArrayList<FlameBullet> activeBullets;
	
	
	private void initBullets()
	{
		activeBullets = new ArrayList<FlameBullet>();
		// A fixed pool of 10 bullets is created once and attached to the scene; bullets are reused
		// by deactivating them rather than removed.
		for (int i=0; i<10; i++)
		{
			FlameBullet bullet = new FlameBullet(100, 100, resourcesManager.flame_bullet_region, vbom, physicsWorld, BULLET_FIXTURE_DEF)
			{
				@Override
				public void update()
				{
					
	    			  if (canUpdate() && body.isActive())
	    			  {
		    	    			// A bullet is dropped once its horizontal speed has stopped or
		    	    			// turned against its starting direction, e.g. after hitting a
		    	    			// wall.
		    	    			if (initVelocity<0 && body.getLinearVelocity().x>= 0 || initVelocity>0 && body.getLinearVelocity().x<= 0)
		    	    			{
		    	    			deactivateBullet();
		    	    			}
			    			
			    			// Bullets more than 650 units from the camera centre on either side
			    			// are recycled.
			    			if (getX()>GameScene.this.camera.getCenterX()+650 || getX() <GameScene.this.camera.getCenterX()-650)
			    			{
			    				deactivateBullet();
			    			}
	    			  }
					
					
				}
				
			};
			bullet.setScale(0.8f);
			bullet.setZIndex(3);
			attachChild(bullet);
			
			activeBullets.add(bullet);
		}
	}


	private void createLinePhysicsOverBlocks() 
	{
		int cols = blocksArray[0].length;
		int colStart=0;
		int colEnd=0;
		Body lineBody = null; 
		// create line bodies of blocks without blocks above them
		
		// start from the 3rd row
		for (int row=2; row<blocksArray.length; row++)
		{
			for (int j=0; j<blocksArray[0].length; j++)
			{
				
				if (blocksArray[row][j]!=null && blocksArray[row-1][j] == null)
				{

					colStart = j;
					// Steps of 2 because each block spans two columns; colEnd ends on the first
					// empty block column, or at or past cols when the run reaches the row's end.
					for (colEnd=j; colEnd<cols; colEnd+=2)
					{
						if (blocksArray[row][colEnd]==null)
							break;
					}
					// A run must cover more than one block (difference of at least 4 columns) to
					// get a line body; a lone block keeps only its own physics.
					if (colEnd-colStart>2)
					{
						
						lineBody = Physics.createLineBody(row, colStart, colEnd, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						// Thin static walls at both ends of the run carry the enemy obstacle
						// category, which enemy masks include, so walking enemies are stopped at
						// the platform's edge.
						PhysicsFactory.createBoxBody(physicsWorld, 
								 32*colStart-2, 704 - row * 32 +16, 4 , 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF)
								.setUserData("enemy_obstacle");
						PhysicsFactory.createBoxBody(physicsWorld, 
								 32*colEnd+2, 704 - row * 32 +16, 4 , 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF)
								.setUserData("enemy_obstacle");
						
						// Every block in the run shares the same lineBody, so editLineBodies can
						// find and deactivate the old line from any of its blocks.
						for (int k=colStart; k<colEnd; k+=2)
						{
						 blocksArray[row][k].lineBody = lineBody;
						}
					}
					
					// continue scanning at colEnd (the loop increment adds one)
					j=colEnd-1;
				}
			}
		}
		
	}
	
	/**
	 * Returns a column bound in steps of 2 from colStart. Going right it is the first empty
	 * column, exclusive; going left it is the leftmost filled column, inclusive. Example: filled
	 * 4, 6, 8 with 2 and 10 empty, starting at 6: right gives 10, left gives 4. Off the grid, left
	 * returns 0 or 1 and right returns a value at or past the width.
	 */
	private int getLineLength(boolean left, int colStart, int rowLine)
	{
		int i=colStart;
		if (!left)
    	{
    		for (; i<blocksArray[0].length; i+=2)
    		{
    			if (blocksArray[rowLine][i]==null)
    				return i;

    		}
    		return i;
    	}
    	else
    	{
    		for (; i>=0; i-=2)
    		{
    			if (blocksArray[rowLine][i]==null)
    			{
    				return i+2;
    			}
    		}
    		return i+2;
    	}
	}

	// This functions edits the line bodies of blocks according to added or
	// removed blocks
	public void editLineBodies(BlockBase block, boolean hiddenBox)
	{
		
		if (hiddenBox)
		{      // going to show a hiddenbox
			// With no neighbour on either side there is no line to join, so the new block gets no
			// line body.
			if (blocksArray[block.rowArray][block.colArray+2]==null && 
					blocksArray[block.rowArray][block.colArray-2]==null)
				{
				return;
				}
			else if (block.colArray>=2 && blocksArray[block.rowArray][block.colArray-2]==null)
			{
				// no block on the left, joins the line on the right
				if (blocksArray[block.rowArray][block.colArray+2]!=null)
				{
					int line_length = getLineLength(false, block.colArray, block.rowArray);
					// A new line is built only when the joined run covers more than one block;
					// otherwise the right neighbour's lone line is only deactivated.
					if (Math.abs(line_length - block.colArray) > 2)
					{
						Body lineBody;
						lineBody = Physics.createLineBody(block.rowArray, block.colArray, line_length, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);

					
						// Only the first old lineBody found is deactivated, because every block in
						// the old run shares that one body.
						boolean assigned = false;
						for(int i=block.colArray; i<line_length; i+=2)
						{
							if (assigned == false && blocksArray[block.rowArray][i].lineBody!=null)
							{
								blocksArray[block.rowArray][i].lineBody.setActive(false);
								assigned = true;
							}
							blocksArray[block.rowArray][i].lineBody = lineBody;
						}

					}
					else
					{

						if (blocksArray[block.rowArray][block.colArray+2].lineBody!=null)
						blocksArray[block.rowArray][block.colArray+2].lineBody.setActive(false);

					}
					
				}

			}
			
			else if (block.colArray<blocksArray[0].length-2 && blocksArray[block.rowArray][block.colArray+2]==null)
			{
				// no block on the right, joins the line on the left
				if (blocksArray[block.rowArray][block.colArray-2]!=null)
				{

					int line_length = getLineLength(true, block.colArray, block.rowArray);
					// Bounds cover line_length to colArray+2 exclusive, so the new block is
					// included as the run's right end.
					if (Math.abs(line_length - (block.colArray+2)) > 2)
					{
						Body lineBody;
						lineBody = Physics.createLineBody(block.rowArray, line_length, block.colArray+2, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);

						if (blocksArray[block.rowArray][block.colArray-2].lineBody!=null)
						blocksArray[block.rowArray][block.colArray-2].lineBody.setActive(false);

						for (int i=line_length; i<=block.colArray; i+=2)
							blocksArray[block.rowArray][i].lineBody = lineBody;
					}
					else
					{
						if (blocksArray[block.rowArray][block.colArray-2].lineBody!=null)
						blocksArray[block.rowArray][block.colArray-2].lineBody.setActive(false);
					}


				}
			}
			else
			{	// hole in between
				int line_length1 = getLineLength(true, block.colArray, block.rowArray);
				int line_length2 = getLineLength(false, block.colArray, block.rowArray);


				Body lineBody;

				lineBody = Physics.createLineBody(block.rowArray, line_length1, line_length2, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
			
				// The gap is filled, so the left run, the new block and the right run become one
				// line; old bodies of the other blocks are deactivated as they are replaced.
				for (int i=line_length1; i<line_length2; i+=2)
				{
					if (i != block.colArray)
					{
						if (blocksArray[block.rowArray][i].lineBody!=null)
							blocksArray[block.rowArray][i].lineBody.setActive(false);
					}
					blocksArray[block.rowArray][i].lineBody = lineBody;
				}
				
			}
				
		} // if hiddenBox
		else
		{
		// An inactive or missing line means the block is not on a surface line, so the lines are
		// left alone and only the cells are cleared.
		if (block.lineBody!=null && block.lineBody.isActive())
		{
			if (blocksArray[block.rowArray][block.colArray+2]==null &&
					blocksArray[block.rowArray][block.colArray-2]==null)
			{
				block.lineBody.setActive(false);
			}
			else if (block.colArray>=2 && blocksArray[block.rowArray][block.colArray-2]==null)
			{
				// block at the very left of line
				int line_length = getLineLength(false, block.colArray+2, block.rowArray);
				

		        // create new before deleting old (line number can be shorter or longer)
				if (Math.abs(line_length - (block.colArray+2)) > 2)
				{
					Body lineBody;
					lineBody = Physics.createLineBody(block.rowArray, block.colArray+2, line_length, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
			
					for (int j=block.colArray+2; j<line_length; j+=2)
					{
						blocksArray[block.rowArray][j].lineBody = lineBody;
					}
				}
				// Deactivating the shared old body removes it for every block that still refers to
				// it, so it must come after the replacement is in place.
				block.lineBody.setActive(false);
				
				
			}
			else if (block.colArray<blocksArray[0].length-2 && blocksArray[block.rowArray][block.colArray+2]==null)
			{
				// block at the very right of line
				int line_length = getLineLength(true, block.colArray-2, block.rowArray);
				
		        // create new before deleting old (line number can be shorter or longer)
				if (Math.abs(line_length - (block.colArray)) > 2)
				{
					Body lineBody;
					lineBody = Physics.createLineBody(block.rowArray, line_length, block.colArray, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
				
					for (int j=line_length; j<block.colArray; j+=2)
					{
						blocksArray[block.rowArray][j].lineBody = lineBody;
					}
				}
				block.lineBody.setActive(false);
				
			}
			else
			{
		
				// Removing a middle block splits the run in two; each side gets its own line if it
				// still holds more than one block.
				int line_length1 = getLineLength(false, block.colArray+2, block.rowArray);
				if (Math.abs(line_length1 - (block.colArray+2)) > 2)
				{
					Body lineBody;
					lineBody = Physics.createLineBody(block.rowArray, block.colArray+2, line_length1, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);


					for (int i=block.colArray+2; i<line_length1; i+=2)
					{
						blocksArray[block.rowArray][i].lineBody = lineBody;
					}
				}
				
				int line_length2 = getLineLength(true, block.colArray-2, block.rowArray);
				if (Math.abs(block.colArray - line_length2) > 2)
				{
					Body lineBody;
					lineBody = Physics.createLineBody(block.rowArray, line_length2, block.colArray, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);

				
					for (int i=line_length2; i<block.colArray; i+=2)
					{
						blocksArray[block.rowArray][i].lineBody = lineBody;
					}

				}
				block.lineBody.setActive(false);
				
			}

		}
		
		
		blocksArray[block.rowArray][block.colArray] = null;
		// A block fills a 2x2 cell group, so all four cells are cleared; this is why neighbours
		// are always probed at colArray±2 and lines are walked in steps of 2.
		blocksArray[block.rowArray][block.colArray+1] = null;
		blocksArray[block.rowArray+1][block.colArray] = null;
		blocksArray[block.rowArray+1][block.colArray+1] = null;
		}
	}
	
	
	
	
}
