/*
 * Runs one playable level. The constructor builds the HUD and a Box2D world, then turns every
 * object group of the tiled map into blocks, bonuses, enemies, platforms, pipes, checkpoints and
 * the player, and finally hands control to a countdown scene and a half-second clock. Most level
 * objects are anonymous subclasses whose Collided callbacks read and write this scene's shared
 * state: score, coins, canDestroyBlock, the pipe flags and the block grid. A contact listener
 * feeds ground, trap and enemy flags back into that state, and EnemyCollisionDetection turns
 * player–enemy overlaps into damage, stomps or kills. blocksArray mirrors each block as a 2x2 cell
 * patch so editLineBodies can rebuild the walkable line bodies over block rows as blocks appear or
 * break, while power-up state, bullets, coins and checkpoints survive between levels and retries
 * in SharedPreferences and ResourcesManager.
 */
package com.taldetra.hedgehog.imposter.scene;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.taldetra.hedgehog.imposter.GameActivity;
import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.extras.GameCompleteWindow;
import com.taldetra.hedgehog.imposter.extras.LevelCompleteWindow;
import com.taldetra.hedgehog.imposter.extras.ParallaxLayer;
import com.taldetra.hedgehog.imposter.extras.UserDataCustom;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;
import com.taldetra.hedgehog.imposter.object.BlockBase;
import com.taldetra.hedgehog.imposter.object.BlockBonus;
import com.taldetra.hedgehog.imposter.object.DestroyableBlock;
import com.taldetra.hedgehog.imposter.object.FlameBullet;
import com.taldetra.hedgehog.imposter.object.Fog;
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
import com.taldetra.hedgehog.imposter.object.enemies.Bee;
import com.taldetra.hedgehog.imposter.object.enemies.Beetle;
import com.taldetra.hedgehog.imposter.object.enemies.Bird;
import com.taldetra.hedgehog.imposter.object.enemies.BirdVertical;
import com.taldetra.hedgehog.imposter.object.enemies.BossBone;
import com.taldetra.hedgehog.imposter.object.enemies.Cactus;
import com.taldetra.hedgehog.imposter.object.enemies.Chain;
import com.taldetra.hedgehog.imposter.object.enemies.Crab;
import com.taldetra.hedgehog.imposter.object.enemies.Egg;
import com.taldetra.hedgehog.imposter.object.enemies.EnemyBase;
import com.taldetra.hedgehog.imposter.object.enemies.FallingBlockEnemy;
import com.taldetra.hedgehog.imposter.object.enemies.Fireball;
import com.taldetra.hedgehog.imposter.object.enemies.FlyingFish;
import com.taldetra.hedgehog.imposter.object.enemies.Frog;
import com.taldetra.hedgehog.imposter.object.enemies.Golem_Small;
import com.taldetra.hedgehog.imposter.object.enemies.Hedgehog;
import com.taldetra.hedgehog.imposter.object.enemies.Octopus;
import com.taldetra.hedgehog.imposter.object.enemies.Saw;
import com.taldetra.hedgehog.imposter.object.enemies.SeaBomb;
import com.taldetra.hedgehog.imposter.object.enemies.SeaFish;
import com.taldetra.hedgehog.imposter.object.enemies.Skeleton;
import com.taldetra.hedgehog.imposter.object.enemies.Snail;
import com.taldetra.hedgehog.imposter.object.enemies.Spider;
import com.taldetra.hedgehog.imposter.object.enemies.Turtle;
import java.util.ArrayList;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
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
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene
{	
	// ----------------------------------------
	// COLLISION FILTERS
	// ----------------------------------------
	// Category bits for different physics body types (used for collision filtering)
	public static final short CATEGORYBIT_PHYSICS = 0x0001;
	/**
	 * Two fixtures collide only when each one's category bit is set in the other's mask, so every
	 * pairing below needs both sides to agree. PHYSICS marks level geometry, blocks and line
	 * bodies; ENEMY_OBSTACLE marks the invisible walls placed at ledges, run ends and gaps.
	 */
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
	/**
	 * The foot sensor's mask holds only PHYSICS, so whatever the other masks list, it reports
	 * contacts with level geometry alone and never with coins, enemies or bullets; the contact
	 * listener relies on this for grounding.
	 */
	public static final short MASKBITS_FOOT_SENSOR = CATEGORYBIT_PHYSICS;
	/**
	 * Platforms leave out the BONUS, ENEMY and bird bits, so mushrooms, stars and plain enemies
	 * pass through moving platforms; only the player, its foot sensor, player bullets and
	 * sliding-category fixtures touch them.
	 */
	public static final short MASKBITS_PHYSICS_PLATFORM = CATEGORYBIT_PLAYER | CATEGORYBIT_BULLET | 
			CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_ENEMY_SLIDING;
	public static final short MASKBITS_LINE = CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_PLAYER;
	/**
	 * Player bullets meet level geometry, ENEMY and sliding-category fixtures. PLAYER is absent
	 * here and BULLET is absent from MASKBITS_PLAYER, so the player never touches its own shots;
	 * hits on enemies are then detected by sprite overlap in each enemy's Collided method.
	 */
	public static final short MASKBITS_BULLET = CATEGORYBIT_PHYSICS | CATEGORYBIT_ENEMY | 
			CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_ENEMY_SLIDING;
	public static final short MASKBITS_ENEMY_BULLET = CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_PLAYER | CATEGORYBIT_PHYSICS;
	/**
	 * The player's mask has no ENEMY_OBSTACLE or BONUS bit, so ledge walls only exist for enemies,
	 * and bonuses are collected through sprite overlap in their Collided methods rather than
	 * through physics contact.
	 */
	public static final short MASKBITS_PLAYER = CATEGORYBIT_PHYSICS | CATEGORYBIT_PLAYER | 
			CATEGORYBIT_ENEMY | CATEGORYBIT_ENEMY_BULLET | CATEGORYBIT_FOOT_SENSOR | 
			CATEGORYBIT_ENEMY_BIRD | CATEGORYBIT_ENEMY_SLIDING | CATEGORYBIT_ENEMY_EGG;
	public static final short MASKBITS_BONUS = CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_PHYSICS;
	public static final short MASKBITS_ENEMY = CATEGORYBIT_PHYSICS | CATEGORYBIT_ENEMY | 
			CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_PLAYER | CATEGORYBIT_ENEMY_OBSTACLE | CATEGORYBIT_ENEMY_SLIDING;
	/**
	 * This mask also lists the bonus, bullet and foot-sensor bits, but none of those masks
	 * includes ENEMY_OBSTACLE, so in practice only ENEMY-category fixtures are stopped by
	 * obstacles.
	 */
	public static final short MASKBITS_ENEMY_OBSTACLE = CATEGORYBIT_ENEMY | CATEGORYBIT_BONUS | CATEGORYBIT_BULLET | CATEGORYBIT_FOOT_SENSOR;
	/**
	 * Bird-category fixtures meet the player, level geometry and sliding-category fixtures;
	 * MASKBITS_ENEMY has no bird bit, so a bird and a plain ENEMY fixture never collide even
	 * though ENEMY is listed here.
	 */
	public static final short MASKBITS_ENEMY_BIRD = CATEGORYBIT_PLAYER | CATEGORYBIT_ENEMY | CATEGORYBIT_PHYSICS | 
			CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_ENEMY_SLIDING;
	public static final short MASKBITS_ENEMY_SLIDING = CATEGORYBIT_PLAYER | CATEGORYBIT_ENEMY 
			| CATEGORYBIT_PHYSICS | CATEGORYBIT_ENEMY_BIRD | CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_ENEMY_SLIDING;
	public static final short MASKBITS_ENEMY_FLYING_DIE = CATEGORYBIT_PHYSICS | CATEGORYBIT_ENEMY | CATEGORYBIT_PLAYER | 
			CATEGORYBIT_FOOT_SENSOR | CATEGORYBIT_ENEMY_SLIDING;
	/**
	 * Eggs land on level geometry and touch the player; MASKBITS_ENEMY omits the EGG bit, so eggs
	 * fall through other enemies.
	 */
	public static final short MASKBITS_ENEMY_EGG = CATEGORYBIT_PHYSICS | CATEGORYBIT_PLAYER | CATEGORYBIT_ENEMY | CATEGORYBIT_FOOT_SENSOR;
	
	// Fixture definitions with density, elasticity, and friction
	public final static FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short)0);	
	/**
	 * Fixture arguments are density, elasticity, friction, sensor flag, category, mask and group
	 * index; group 0 leaves filtering to category and mask alone. The platform variant differs
	 * from the plain physics def only by its platform mask.
	 */
	public final static FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = 
			PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short)0);		
	/**
	 * The only platform def with non-zero density, 0.1; it is given to the dynamic bodies of the
	 * motor platforms.
	 */
	public final static FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = 
			PhysicsFactory.createFixtureDef(0.1f, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short)0);		
	public final static FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = 
	PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short)0);
	/**
	 * The player body gets friction 1 while the ground defs use friction 0.
	 */
	public final static FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 1f, false, CATEGORYBIT_PLAYER, MASKBITS_PLAYER, (short)0);
	public final static FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PLAYER, MASKBITS_LINE, (short)0);
	public final static FixtureDef BONUS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0);
	public final static FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY, (short)0);
	public final static FixtureDef ENEMY_SLIDING_FIXTURE_DEF = 
	PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short)0);
	public final static FixtureDef ENEMY_FLYING_DIE_FIXTURE_DEF = 
	PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_FLYING_DIE, (short)0);
	public final static FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, 
			CATEGORYBIT_ENEMY_BULLET, MASKBITS_ENEMY_BULLET, (short)0);
	/**
	 * Box2D combines restitution by taking the larger of the two fixtures' values, so elasticity 1
	 * here makes an enemy that hits an obstacle rebound with its full speed.
	 */
	public final static FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 1f, 0f, false, 
			CATEGORYBIT_ENEMY_OBSTACLE, MASKBITS_ENEMY_OBSTACLE, (short)0);
	/**
	 * Bullets also get elasticity 1 and rebound from what they hit; the bullet update in
	 * initBullets retires a bullet once its horizontal velocity reverses.
	 */
	public final static FixtureDef BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 1f, 0f, false, 
			CATEGORYBIT_BULLET, MASKBITS_BULLET, (short)0);
	public final static FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, 
			CATEGORYBIT_ENEMY_BIRD, MASKBITS_ENEMY_BIRD, (short)0);
	public final static FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, 
			CATEGORYBIT_ENEMY_EGG, MASKBITS_ENEMY_EGG, (short)0);
	/**
	 * The only sensor def: it reports contacts without pushing bodies apart, which lets the foot
	 * stay inside the ground and drive the grounded state in the contact listener.
	 */
	public final static FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, true, 
			CATEGORYBIT_FOOT_SENSOR, MASKBITS_FOOT_SENSOR, (short)0);
	
	// Tiled map and physics world
	public TMXTiledMap mTMXTiledMap;
	/**
	 * Created by createPhysics before loadLevel runs, because every body made while loading the
	 * map is added to this world.
	 */
	private PhysicsWorld physicsWorld;
	
	/**
	 * Right edge of the playable area: the map width at first, then the x of the hidden bonus
	 * marker if the map has one; pipe, balloon and cloud animations receive it.
	 */
	private float maxXBounds;
	/**
	 * Set only when a hidden bonus area exists: the full map width minus 32, read before the
	 * camera's right bound is pulled in; passed to the balloon and pipe-entry animations.
	 */
	private float maxXBounds2;
	
	/**
	 * Attached just before the tiled map, so at equal z-index its children (stars, mushrooms,
	 * flowers, saws, cacti) are drawn before the map tiles.
	 */
	private Entity behindTMXMap;
	/**
	 * Holds the hidden bonus area's background; createBackground creates it invisible and attaches
	 * it before behindTMXMap and the map.
	 */
	public Entity bonusBackEntity;
	/**
	 * Both x positions come from the clouds_finish and clouds_enter markers and are passed to the
	 * cloud exit and balloon animations.
	 */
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
	/**
	 * pipeEndX and pipeEndY come from the spawn marker and are where animateExitPipe takes the
	 * player; pipeEnterX comes from the fall marker and goes to animateEnterPipe.
	 */
	private float pipeEndY;
	private float pipeEnterX;
	private float pipeStartX;
	/**
	 * True after the player steps on the enter marker, false after the exit marker; the down arrow
	 * uses it to choose between entering and leaving.
	 */
	private boolean pipeTypeDownArrowEnter;
	
	// Gameplay flags
	private boolean showHiddenBlocks = false;
	/**
	 * Coin total carried across levels: read from the coinsCollectedGP preference in the
	 * constructor and written back at checkpoints and when the store button opens the store.
	 */
	public int coinsCollected = 0;
	public int enemiesKilled = 0;
	public int blockDestroyed = 0;
	public int hiddenBlocksFound = 0;	
	/**
	 * Allows one block hit per airborne phase: every block hit clears it and any foot-sensor
	 * contact with a ground body sets it back.
	 */
	private boolean canDestroyBlock = true;
	private boolean canEnterPipe = false;
	private boolean isWaterBonus = false;
	private int destroyableType = 1;
	public boolean gameStarted = false;
	public boolean levelFinished = false;
	private boolean hold = false;
	/**
	 * Set and cleared by the contact listener as the player's body enters and leaves a trap body;
	 * the player's onManagedUpdate reads it every frame.
	 */
	private boolean collidedWithTrap = false;
	/**
	 * Set while a player–enemy contact is open; EnemyCollisionDetection applies no outcome while
	 * it is false, and a stomp clears it.
	 */
	private boolean collidedWithEnemy = false;
	/**
	 * Flame bullet ammunition, loaded from the bullets preference after the level is built;
	 * changeBullets keeps it at zero or above.
	 */
	private int bulletCount = 0;
	private boolean collidedWithVertical = false;
	private int score = 0;
	private boolean first = true;


	
	/**
	 * Grid of block cells indexed [row][column], rows counted downward from the map's top; each
	 * block fills a 2x2 patch whose top-left cell is (rowArray, colArray), and null means empty.
	 * Example: a block object at map x 320, y 160 gets rowIndex 160 / 32 - 1 = 4 and colIndex 320
	 * / 32 - 1 = 9, so it fills rows 4–5 and columns 9–10.
	 */
	private BlockBase[][] blocksArray;
	public boolean underground_level;
	

	/**
	 * Highest reachable score, starting at 1000 and raised while loading for each coin, block
	 * content, enemy and the finish flag; it is only passed to the completion windows.
	 */
	private int maximum_score = 1000;
	/**
	 * Stops the clock in updateTime; set when the flag is grabbed or the boss dies.
	 */
	public boolean pauseTime = false;
	/**
	 * Remaining time in clock ticks; updateTime removes one tick every 0.5 seconds, so 400 ticks
	 * last 200 seconds.
	 */
	private int time = 400;
	private boolean gameOverDisplayed = false;
	/**
	 * Pool of four sets of four debris bodies built by initDestroyElements and reused round-robin
	 * by animateDestoryElements.
	 */
	private ArrayList<Body[]> destroyElements = new ArrayList<Body[]>();
	
	/**
	 * Parallel lists: entry i of these three lists is one hidden block and its top-left row and
	 * column, which showHiddenBlocks uses to write the block into blocksArray.
	 */
	private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<BlockBonus>();
	private ArrayList<Integer> hiddenBlocksRows = new ArrayList<Integer>();
	private ArrayList<Integer> hiddenBlocksCols = new ArrayList<Integer>();
	/**
	 * -1 when the map has no hidden bonus area, otherwise 0 for the under background, 1 for cloud
	 * and 2 for water.
	 */
	public int bonusType = -1;
	/**
	 * Each pipe marker records whether the player is on it, so leaving one marker clears
	 * canEnterPipe only when the other is not being touched.
	 */
	private boolean touchingPipeRect1 = false;
	private boolean touchingPipeRect2 = false;
	long startTime = 0L;
	/**
	 * Number of open foot-sensor contacts with ground bodies; the contact listener changes the
	 * grounded state only on the step from 0 to 1 and from 1 to 0. Example: standing across two
	 * ground bodies gives 2, and leaving one of them drops it to 1 without marking the player
	 * airborne.
	 */
	public int beginBeforeEnd = 0;
	/**
	 * Holds one-shot purchase flags that updateInAppBillingEvents applies to this level and then
	 * clears.
	 */
	SharedPreferences inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", 0);
	private int currentLevel;
	/**
	 * play_games preferences hold the carried coin total; levels preferences hold the player
	 * state, the level it was saved at, bullets, world unlocks and the store-clicked flag.
	 */
	SharedPreferences prefsGP;
	private SharedPreferences prefs;
	/**
	 * Created by the player object group inside loadLevel; most Collided callbacks reach it
	 * through GameScene.this.player when they run.
	 */
	public Player player;
	
	public Music music;
	
	/**
	 * Created before loadLevel and shown by levelFinishPlayer and by a defeated boss of any type
	 * other than 8.
	 */
	private LevelCompleteWindow levelCompleteWindow;
	
	// Transition rectangle for effects
	private Rectangle transitionRectangle;

	  

	public GameScene(final int lvl)
	{
		super(lvl);
		
		// Kept for choosing the map file, the music, the power-up carry-over and the values handed
		// to the completion and pause scenes.
		currentLevel = lvl;
		// Load shared preferences
		prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", 0);
		// Both preference files are opened before loading because loadLevel reads the saved player
		// state and bullets from them.
		prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", 0);
		
		// Set reference to this scene
		ResourcesManager.getInstance().setGameScene(this);

		// Restore collected coins
		coinsCollected = prefsGP.getInt("coinsCollectedGP",0);
		resourcesManager.gameFinishedInApp = false;

		
		// Every tenth level (10, 20, 30, ...) gets the castle music; all other levels get the
		// world music.
		if (lvl%10==0)
		{
			music = resourcesManager.castle_music;
		}
		else
		{
			music = ResourcesManager.getInstance().world1_music;
		}
		
		// Rewinds the shared track so the level starts it from the beginning rather than where a
		// previous level left it.
		if(music!=null)
		music.seekTo(0);
		
		// Order matters: createHUD comes first because loadLevel writes scoreText when restoring a
		// checkpoint, createPhysics must precede loadLevel because every map body goes into
		// physicsWorld, and loadLevel must precede the line bodies, bullets and purchase events,
		// which need blocksArray, physicsWorld and the player.
		createHUD();
		levelCompleteWindow = new LevelCompleteWindow(vbom);
		createPhysics();
		loadLevel(currentLevel);

		createLinePhysicsOverBlocks();
		initBullets();
		// Debris bodies are created after the level so they join the finished physics world; they
		// sit at (-100, -100) until a block breaks.
		initDestroyElements();
		
		// Purchased items are applied only now, once the player and the hidden blocks exist.
		updateInAppBillingEvents();
		
		// Moves the HUD far off screen while the loading and countdown scenes are shown.
		ResourcesManager.getInstance().camera.getHUD().setY(-2000);
		
		// A black strip 30000 wide and 704 tall, parked off screen at (-1000, -1000) with z-index
		// 10 so it covers the level when makeTransition fades it in.
		transitionRectangle = new Rectangle(-1000, -1000, 30000, 704, vbom);
		transitionRectangle.setCullingEnabled(true);
		transitionRectangle.setZIndex(10);
		transitionRectangle.setColor(Color.BLACK);
		attachChild(transitionRectangle);
		// Applies the z-indexes set so far, which puts the transition strip above everything else.
		sortChildren();
		

          // The loading scene is moved to the camera's left bound so it is in view even when a
          // checkpoint restart has pushed the camera to the right.
          SceneManager.getInstance().loadingScene.setX(camera.getBoundsXMin());
          setChildScene(SceneManager.getInstance().loadingScene);
          
           // After 0.2 seconds the loading scene gives way to the countdown, set with modal update
           // and touch but not modal draw, so the level stays visible while its own update
           // handlers (including the physics world and the clock registered here) wait until the
           // countdown scene is cleared.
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
          
      	// Hides the banner ad during play; levelFinishPlayer shows it again.
      	GameActivity.adManager.HideBanner();
	}
	
	// Function that makes a transition effect
	public void makeTransition()
	{
		// Resets the alpha and the x scale that the end of the previous transition set to 0.
		transitionRectangle.setAlpha(0.0f);
		transitionRectangle.setScaleX(1.0f);
		
		// Centring on half its width puts the strip's left edge at x 0, so the 30000-wide strip
		// covers x 0 to 30000 at the camera's height.
		transitionRectangle.setPosition(transitionRectangle.getWidth()/2, camera.getCenterY());

		// Fades in over 0.3 s, holds for 0.1 s, fades out over 0.3 s, then parks the strip off
		// screen again and shrinks it to zero width until the next call.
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
		// Detaches the HUD and the chase entity and puts the camera back to 1200 x 704 bounds
		// centred at (600, 240), so the next scene does not inherit this level's bounds.
		camera.setHUD(null);
		camera.setBounds(0, 0, 1200, 704);
		camera.setChaseEntity(null);
		camera.setCenter(600, 240);

	}


	//flame bullets
	private ArrayList<FlameBullet> activeBullets;
	
	
	private void initBullets()
	{
		// Builds a pool of ten flame bullets up front; both the touch pad and the Z key fire the
		// first one whose body is inactive, so at most ten are in flight at once.
		activeBullets = new ArrayList<FlameBullet>();
		for (int i=0; i<10; i++)
		{
			FlameBullet bullet = new FlameBullet(100, 100, resourcesManager.flame_bullet_region, vbom, physicsWorld, BULLET_FIXTURE_DEF)
			{
				@Override
				public void update()
				{
					
	    			  // Only bullets that are active and released by the shooting code through
	    			  // setCanUpdate are checked.
	    			  if (canUpdate() && body.isActive())
	    			  {
		    	    			// A bullet is retired when its horizontal velocity no longer has
		    	    			// the sign it was fired with. Example: a bullet fired with
		    	    			// initVelocity 25 whose x velocity drops to 0 or below after
		    	    			// hitting a wall is returned to the pool.
		    	    			if (initVelocity<0 && body.getLinearVelocity().x>= 0 || initVelocity>0 && body.getLinearVelocity().x<= 0)
		    	    			{
		    	    			deactivateBullet();
		    	    			}
			    			
			    			// A bullet is also retired once it is more than 650 pixels left or
			    			// right of the camera centre.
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
		// Finds runs of blocks whose top cells have nothing above and gives each run a single line
		// body, so the player crosses a row of separate blocks as one surface.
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
				
				// Only the top cell of a block qualifies: the lower cell of the same block has the
				// top cell above it and is skipped.
				if (blocksArray[row][j]!=null && blocksArray[row-1][j] == null)
				{

					colStart = j;
					// Steps two columns at a time, one block per step, until the first empty cell;
					// colEnd ends as the exclusive end column of the run.
					for (colEnd=j; colEnd<cols; colEnd+=2)
					{
						if (blocksArray[row][colEnd]==null)
							break;
					}
					// A run needs at least two blocks: a single block spans only 2 columns and
					// gets no line body.
					if (colEnd-colStart>2)
					{
						
						lineBody = Physics.createLineBody(row, colStart, colEnd, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
						// Obstacles 4 pixels wide stand just outside both ends of the run, centred
						// 16 pixels above the row's flipped y, and stop ENEMY-category fixtures
						// there. Example: a run on row 10 from column 4 to column 10 puts them at
						// x 126 and 322, centred at y 704 - 320 + 16 = 400.
						PhysicsFactory.createBoxBody(physicsWorld, 
								 32*colStart-2, 704 - row * 32 +16, 4 , 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF)
								.setUserData("enemy_obstacle");
						PhysicsFactory.createBoxBody(physicsWorld, 
								 32*colEnd+2, 704 - row * 32 +16, 4 , 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF)
								.setUserData("enemy_obstacle");
						
						// Every block of the run stores the shared body, so editLineBodies can
						// later find and deactivate it.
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
	
	private int getLineLength(boolean left, int colStart, int rowLine)
	{
		int i=colStart;
		// Rightward, it returns the first column at or after colStart whose cell is empty, the
		// exclusive end of the run; if the row runs out first, it returns the first column past
		// the edge.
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
    		// Leftward, it walks back until an empty cell and returns the column two to its right,
    		// the first column of the run. Example: blocks at columns 4, 6 and 8 with column 2
    		// empty, starting at 8, visit 8, 6 and 4, stop at 2 and return 4; running past column
    		// 0 instead returns the last column visited.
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
		
		// True means a block is being added, and both callers write its four cells into
		// blocksArray first because getLineLength walks through them; false means a block is being
		// removed, and its cells are cleared at the end.
		if (hiddenBox)
		{      // going to show a hiddenbox
			// No block two columns to either side, or the row edge: a lone block gets no line
			// body.
			if ((block.colArray>=blocksArray[0].length-2 || blocksArray[block.rowArray][block.colArray+2]==null) && 
					(block.colArray<2 || blocksArray[block.rowArray][block.colArray-2]==null))
				{
				return;
				}
			else if (block.colArray>=2 && blocksArray[block.rowArray][block.colArray-2]==null)
			{
				// no block on the left, joins the line on the right
				if (blocksArray[block.rowArray][block.colArray+2]!=null)
				{
					// The added block is the new left end: the run is measured from the block
					// itself to its exclusive right end, and one new line covers it.
					int line_length = getLineLength(false, block.colArray, block.rowArray);
					if (Math.abs(line_length - block.colArray) > 2)
					{
						Body lineBody;
						lineBody = Physics.createLineBody(block.rowArray, block.colArray, line_length, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);

					
						// The first block found with a line body has that old body deactivated
						// once; every block from the added one to the end of the run then points
						// to the new line.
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

					// The added block is the new right end: getLineLength leftward gives the run's
					// first column, and the new line spans from there to the column just after
					// this block.
					int line_length = getLineLength(true, block.colArray, block.rowArray);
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
				// The added block fills a gap between two runs: the new line spans from the start
				// of the left run to the end of the right run, and each old line body met in that
				// span, except at this block's own column, is deactivated before its reference is
				// replaced.
				int line_length1 = getLineLength(true, block.colArray, block.rowArray);
				int line_length2 = getLineLength(false, block.colArray, block.rowArray);


				Body lineBody;

				lineBody = Physics.createLineBody(block.rowArray, line_length1, line_length2, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
			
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
		// Removal rebuilds lines only if the block is under an active line body; a block whose
		// line was already deactivated goes straight to clearing its cells.
		if (block.lineBody!=null && block.lineBody.isActive())
		{
			// The block had no neighbour on either side, so its line is simply switched off.
			if ((block.colArray>=blocksArray[0].length-2 || blocksArray[block.rowArray][block.colArray+2]==null) &&
					(block.colArray<2 || blocksArray[block.rowArray][block.colArray-2]==null))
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
					// The blocks to the right keep a line only if at least two remain. Example: a
					// line over blocks 4, 6 and 8 loses block 4; getLineLength from column 6
					// returns 10, and 10 - 6 = 4 > 2, so a new line covers columns 6 to 10.
					lineBody = Physics.createLineBody(block.rowArray, block.colArray+2, line_length, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
			
					for (int j=block.colArray+2; j<line_length; j+=2)
					{
						blocksArray[block.rowArray][j].lineBody = lineBody;
					}
				}
				// The old body is deactivated only after the replacement exists, and the
				// replacement may be shorter than the old line.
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
					// Mirror of the left-end case: the new line runs from the start of the run to
					// this block's own column, which is the exclusive end.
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
		
				// Block in the middle: each side is rebuilt on its own. Example: blocks at 4, 6, 8
				// and 10 lose block 8; the right side from 10 returns 12, a span of 2, so block 10
				// gets no new line and keeps its reference to the old, now inactive body; the left
				// side from 6 returns 4, a span of 4, so blocks 4 and 6 get a line ending at 8.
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
		
		
		// Empties the removed block's 2x2 patch, so later line edits and the gap check in the
		// destroyable block see the space as open.
		blocksArray[block.rowArray][block.colArray] = null;
		blocksArray[block.rowArray][block.colArray+1] = null;
		blocksArray[block.rowArray+1][block.colArray] = null;
		blocksArray[block.rowArray+1][block.colArray+1] = null;
		}
	}

	// Builds the level from the tiled map: physics bodies, coins, blocks, bonuses, pipes,
	// platforms, traps and the player, each taken from its object group.
	private void loadLevel(int LevelID)
	{
		    behindTMXMap = new Entity();	
	        try {
	                final TMXLoader tmxLoader = new TMXLoader(ResourcesManager.getInstance().activity.getAssets(), ResourcesManager.getInstance().activity.getTextureManager(), TextureOptions.BILINEAR, vbom, new TMXLoader.ITMXTilePropertiesListener() {
	                        @Override
	                        public void onTMXTileWithPropertiesCreated(final TMXTiledMap pTMXTiledMap, final TMXLayer pTMXLayer, final TMXTile pTMXTile, final TMXProperties<TMXTileProperty> pTMXTileProperties) {
	                                }
	                });
	                // Each level loads its own asset, for example tmx/level12.tmx for level 12; a
	                // load failure is only logged.
	                mTMXTiledMap = tmxLoader.loadFromAsset("tmx/level" + LevelID + ".tmx");
	                mTMXTiledMap.setOffsetCenter(0, 0);
	           }
	        catch (final TMXLoadException e) {
	                Debug.e(e);
	        }	        
	        // The background is built first so the parallax layer and bonusBackEntity are attached
	        // before behindTMXMap and the map itself.
	        createBackground();
	        attachChild(behindTMXMap);
	        attachChild(mTMXTiledMap);
	        // One cell per map tile, so the block grid and the tile layer share row and column
	        // numbers.
	        blocksArray = new BlockBase[mTMXTiledMap.getTileRows()][mTMXTiledMap.getTileColumns()];
	        // Camera bounds start as the whole map in pixels; the hidden bonus marker and a
	        // checkpoint restart narrow them further down.
	        camera.setBounds(0, 0, mTMXTiledMap.getTileColumns() * mTMXTiledMap.getTileWidth(), mTMXTiledMap.getTileRows() * mTMXTiledMap.getTileHeight());
	        maxXBounds = camera.getBoundsXMax(); resourcesManager.maxXBounds = maxXBounds;
	        camera.setBoundsEnabled(true);
	        ArrayList<TMXObjectGroup> arrayTMX = mTMXTiledMap.getTMXObjectGroups();
	        // Friction 0.5 with the default filter, used only for trap bodies, which are turned
	        // into sensors after creation.
	        final FixtureDef FIXTURE_STEEL_PLATFORM_DEF = PhysicsFactory.createFixtureDef(0.0f, 0.0f, 0.5f);
	        int index = 0;
	        // Each object group is handled by its name and groups with other names are ignored;
	        // groups are processed in the map's order.
	        for(TMXObjectGroup group : arrayTMX)
	        {
	        	ArrayList<TMXObject> allTmx = group.getTMXObjects();
	            if(group.getName().equals("physics")) 
	            {
	                    	for(TMXObject tmx : allTmx)
	                    	{
	                    		// Besides the ground body, two 4 x 32 enemy obstacles stand just
	                    		// outside the object's right and left edges, centred 16 pixels
	                    		// above its flipped y, so enemies are stopped at both ends of
	                    		// every ground piece.
	                    		Physics.createBody(tmx, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
	                    		float x = (tmx.getX() + tmx.getWidth());
	                    		float y = (704 - tmx.getY()) ;
	                    		Body body = PhysicsFactory.createBoxBody(physicsWorld, x + 2 , y + 16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
	    	            		body.setUserData("enemy_obstacle");
	    	            		body = PhysicsFactory.createBoxBody(physicsWorld, tmx.getX() - 2 , y + 16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
	    	            		body.setUserData("enemy_obstacle");
	                    	}  		
	            }
	            else if(group.getName().equals("coins"))
	            {
	            	// The index restarts for every coin group, so evenIndex alternates between
	            	// true and false starting with true.
	            	index = 0; 
	            	for(final TMXObject tmx : allTmx)
	            	{
	            		// Each coin is worth 50 points, so each one adds 50 to the reachable
	            		// maximum.
	            		maximum_score += 50;
	            		boolean evenIndex = (index % 2) == 0;
	            		index++;
	            		Coin spr = new Coin(tmx.getX() + 0, 704 - tmx.getY(), resourcesManager.coin_region, vbom, evenIndex){
	            			
	            			boolean collided = false;
        					
	            			public void Collided()
	        				{
	            				// Collected at most once: the coin must be on screen, not yet
	            				// collected, overlapping the player, and the player must be alive.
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
		        		// Properties are read by position: property 0 names the marker's role and,
		        		// for the bonus-area marker, property 1 names its background; any object
		        		// with more than two properties marks the level as underground.
		        		TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();
		        		
		        		if(tmxProperties.size() > 2){ Log.e("b", "aa"); underground_level = true;}
		        		if(tmxProperties.size() == 0) continue;		        			
		        		if(tmxProperties.get(0).getValue().equals("isHiddenBonus"))
		        		{
		        			// The marker's x starts the hidden bonus area: the camera's right
		        			// bound is pulled in to it so the area cannot be scrolled into, while
		        			// maxXBounds2 keeps the full map width minus 32.
		        			maxXBounds2 = camera.getBoundsXMax() - 32;
		        			
		        			// After a checkpoint the camera keeps whatever left bound it already
		        			// has; otherwise the left bound is reset to 0.
		        			if(resourcesManager.checkpointReached) camera.setBounds(camera.getBoundsXMin(), 0, tmx.getX(), camera.getBoundsYMax());
		        			else camera.setBounds(0, 0, tmx.getX(), camera.getBoundsYMax());
		        			
		        		if(tmxProperties.get(1).getValue().equals("under"))
		        		{
		        			bonusType = 0;
		        			// Under-style area: a parallax layer as wide as the rest of the map
		        			// beyond the marker, holding one 1200 x 704 background sprite placed
		        			// 600 pixels past the marker.
		        			ParallaxLayer parallax = new ParallaxLayer(camera, true, mTMXTiledMap.getTileColumns() * 32 - tmx.getX(), true);
			        		Sprite spr = new Sprite(600, 352, 1200, 704, ResourcesManager.getInstance().background_under_bonus , vbom);
			        		spr.setX(tmx.getX() + 600);
			        		parallax.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-2.0f, spr, true, 1));
			        		bonusBackEntity.attachChild(parallax);
		        		}
		        		else if(tmxProperties.get(1).getValue().equals("cloud"))
		        		{
		        			bonusType = 1;
		        			// Cloud area: a sky-blue rectangle as wide as the area and centred in
		        			// it, plus one cloud per 500 pixels. Example: an area 2000 pixels wide
		        			// gets 4 clouds at 500, 1000, 1500 and 2000 past the marker, each at a
		        			// random y from 400 to 599 and a random tile, 0 or 1.
		        			Rectangle rect = new Rectangle(tmx.getX() + (maxXBounds - tmx.getX()) / 2, 350, maxXBounds - tmx.getX(), 800, vbom);
		        			bonusBackEntity.attachChild(rect); rect.setCullingEnabled(true);
		        			rect.setColor(0.20392157f, 0.7372549f, 0.93333334f);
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
		        		// Water area: the sea texture is sized to the area's width and a sprite
		        		// centred over the area shows it; isWaterBonus lets the down arrow switch
		        		// swimming on and off at the pipes.
		        		if(tmxProperties.get(1).getValue().equals("water"))
		        		{
		        			bonusType = 2;
		        			isWaterBonus = true;
		        			resourcesManager.sea_back_region.setTextureSize(maxXBounds - tmx.getX(), 512);
		        			Sprite spt = new Sprite(tmx.getX() + (maxXBounds - tmx.getX()) / 2, 350, maxXBounds - tmx.getX(), 720, resourcesManager.sea_back_region, vbom);
			        		bonusBackEntity.attachChild(spt);
			        	}
		        		// From here on the playable area ends at the bonus marker, and
		        		// ResourcesManager receives the same value.
		        		maxXBounds = tmx.getX();
		        		resourcesManager.maxXBounds = maxXBounds; 
	            	}
		        	else if(tmxProperties.get(0).getValue().equals("enter"))
		        	{	
		        		pipeStartX = tmx.getX();
		        		// An invisible 2 x 10 marker: while the player overlaps it within 20
		        		// pixels horizontally and is alive, the down arrow enters the pipe.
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
		        							pipeTypeDownArrowEnter = true;
		        							canEnterPipe = true;
		        							touchingPipeRect1 = true;
		        						}
		        				}
		        				else
		        				{
		        					// On leaving this marker canEnterPipe is dropped, unless the
		        					// exit marker is still being touched.
		        					touchingPipeRect1 = false;
		        					if(canEnterPipe && !touchingPipeRect2) canEnterPipe = false;
		        				}
		        			}        				        				        			
		        		};
		        		rect.setVisible(false);
		        		attachChild(rect);
		        		
		        	}
		        	else if(tmxProperties.get(0).getValue().equals("spawn"))
		        	{
		        		// Raw map coordinates of the spawn marker; the exit-pipe animation
		        		// receives them as they are, without flipping y.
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
		        		// Same as the enter marker but for leaving the bonus area, tracked through
		        		// touchingPipeRect2 and pipeTypeDownArrowEnter set to false.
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
		        		// A strip as wide as the object: on every frame the player overlaps it,
		        		// animateExitClouds is called with the cloud-fall finish x, 800 and the
		        		// playable right edge.
		        		Rectangle rect = new Rectangle(tmx.getX() + tmx.getWidth() / 2, 704 - tmx.getY(), tmx.getWidth(), 10, vbom)
		        		{
		        			@Override
		    				protected void onManagedUpdate(float pSecondsElapsed)
		        			{
		        				super.onManagedUpdate(pSecondsElapsed);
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
            		
            		// A 10-pixel-wide, 800-tall invisible post centred on half the camera height,
            		// so the player touches it at almost any jump height.
            		final Rectangle checkpointFlag = new Rectangle(tmx.getX(), camera.getHeight()/2, 10, 800, vbom);
            		
            		checkpointFlag.registerUpdateHandler(new IUpdateHandler()
            		{
            			boolean collided = false;
            			public void reset() {}
            			@Override
        				public void onUpdate(float pSecondsElapsed)
        				{
            				// Fires once, and not at all when a checkpoint was already reached,
            				// which is also the case on a retry from it.
            				if(!resourcesManager.checkpointReached && !collided && checkpointFlag.collidesWith(player) && !player.dead) 
            				{ 
            					// Positions are stored in physics units (pixels / 32): a flag at x
            					// 3200 stores 100, and the y is half a player height above the
            					// flag object's flipped y.
            					resourcesManager.checkpointPositionX = (checkpointFlag.getX() ) / 32;
            					resourcesManager.checkpointPositionY = (704 - tmx.getY() + player.getHeight() / 2) / 32;
            					resourcesManager.checkpointReached = true;
            					resourcesManager.timeCheckpoint = time;
            					resourcesManager.score = score;
            					// Coins are committed to preferences here so a restart from the
            					// checkpoint keeps them.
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
            		// The object's y and x are divided by 32 and reduced by 1 to get the block's
            		// top-left cell in blocksArray.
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
        						// Released only when the player's centre is above the block's top
        						// and horizontally within half the player's width plus 2 pixels,
        						// that is, standing on it.
        						if(player.getY() > getY() + getHeight() && Math.abs(player.getX() - getX()) < (player.getWidth() / 2.0f + 2))
        						{
        							afterCollision(GameScene.this);
        							released = true;
        						}        						
        					}	
        					
        				}
        				
        				
            		};	            		
            		// Stand blocks take their 2x2 patch in the grid so line bodies run over them
            		// like over any other block.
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
        					// A hit needs: the block on screen, block hits still allowed for this
        					// jump, the block untouched and back at its original y (captured when
        					// the block is built), the player overlapping it, moving up or level
        					// (velocity y >= 0), below the block's centre, within half the block's
        					// width horizontally, and alive.
        					if(!this.isCulled(GameScene.this.camera) && canDestroyBlock && (((GameScene.this.player.playerState > 0 && !touched && getY() == y)) || (GameScene.this.player.playerState == 0  && !touched && getY() == y)) && GameScene.this.player.collidesWith(this) && GameScene.this.player.getBody().getLinearVelocity().y >= 0 && GameScene.this.player.getY() < getY() && Math.abs(GameScene.this.player.getX() - getX()) < (getWidth() / 2) && !GameScene.this.player.dead)
        					{
        						TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();

        						// Blocks further hits until the foot sensor meets a ground body
        						// again.
        						canDestroyBlock = false;
        						// A plain block (only the type property) hit by a powered-up
        						// player is marked touched because it is destroyed further down.
        						if(GameScene.this.player.playerState > 0 && tmxProperties.size() == 1)
        						{
        							touched = true;
        						}
        						
        						if(tmxProperties.size() > 1)
        						{
        							// Multi-coin block: every hit within 3 seconds of the first
        							// hit gives a coin; the first hit after canCoin turns false
        							// gives one last coin and switches the block to its used tile.
        							if(tmxProperties.get(1).getValue().equals("coin"))
                					{	
        								
        								if(canCoin)
        								{
        								if(resourcesManager.hitblock_sound != null)
        								resourcesManager.hitblock_sound.play();    
	            					    // coinsCollected is raised before addToCoin because
	            					    // addToCoin only displays the current value.
	            					    coinsCollected++; addToCoin();
	            					    // The coin sound is delayed by 0.1 s so it follows the hit
	            					    // sound.
	            					    registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
	            						{
											@Override
											public void onTimePassed(TimerHandler pTimerHandler)
											{
												if(resourcesManager.coin_sound != null)
												resourcesManager.coin_sound.play();			
																						
											}}));
	            					    
	            					    // The flying coin starts 20 pixels plus half a coin's
	            					    // height above the block's top.
	            					    CoinBlock coinB = new CoinBlock(getX(), getY() + getHeight() / 2  + 20 +
	        							resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom);
	            					    
	        							GameScene.this.attachChild(coinB);               							
	        							
	        							addToScore(50);
        								}
        								else {
        									// Each block type owns three consecutive tiles: base
        									// type*3 (set at load), used type*3+1 and fragment
        									// type*3+2. Example: type 1 uses tiles 3, 4 and 5, and
        									// (1 + 1) * 3 - 2 = 4 is its used tile.
        									setCurrentTileIndex((type + 1) * 3 - 2);
        									touched = true;
        									// lastCoin makes sure the final coin is paid only
        									// once, even if the used block is hit again.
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
                    					    // A star rises from the block; touching it once gives
                    					    // 250 points and star protection with the value 50.
                    					    Star star = new Star(getX() + 1, getY() + 11,
                    							resourcesManager.bonus_star_region, vbom, 
                    							physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
                    						// The diamond is worth 350 points, given once.
                    						Diamond diamond = new Diamond(getX() + 1, getY() + getHeight() / 2  + 20,
                        							resourcesManager.diamond_region, vbom, physicsWorld,
                        							PhysicsFactory.createFixtureDef(0, 0.6f, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
	                						// A small player (state 0) gets a mushroom; a larger
	                						// player gets a fire flower instead.
	                						if(GameScene.this.player.playerState == 0)
	                			    		 {
	                        						Mushroom ms = new Mushroom(getX(), getY() + 10,
	                        							resourcesManager.mushroom_region, vbom, physicsWorld, 
	                        							PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
	                        						{
	                                                  
	                        							 boolean collided = false;
	                            						
	    	                        					public void Collided()
	    		                        				{
	    		                        					if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead)
	    		                        					{
	    		                        						collidedStart();
	    		                        						collided = true;
	    		                        						// The mushroom raises the player state by 1, adds 10
	    		                        						// bullets and 100 points.
	    		                        						GameScene.this.player.increasePlayerState(1);
	    		                        						changeBullets(10);
	    		                        						addToScore(100);
	    		                        					}
	    		                        				}
	    	                        				 
	                        						 };		    	                        					
		                        				      // The mushroom goes into behindTMXMap, drawn before
		                        				      // the map tiles at equal z-index.
		                        				      behindTMXMap.attachChild(ms);  
	                			    		 }
	                						else
	                						{
	                							Flower_shot flower = new Flower_shot(getX(), getY() + 11,resourcesManager.flower_shot_region, vbom)
	                							{

	                								
	                							 boolean collided = false;
		                            						
		    	                        			public void Collided()
		    		                        		{
		    		                        			// Collected only while the player's centre is at or
		    		                        			// above the flower's y and within the flower's width
		    		                        			// widened by 10 pixels on each side.
		    		                        			if(!collided && GameScene.this.player.collidesWith(this) && !GameScene.this.player.dead && GameScene.this.player.getY() >= getY() && (GameScene.this.player.getX() + 10) > (getX() - getWidth() / 2 ) && (GameScene.this.player.getX() - 10) < (getX() + getWidth() / 2 ))
		    		                        			{
		    		                        			collidedStart();
		    		                        			collided = true;
		    		                        			// increasePlayerState receives 1 when the player is
		    		                        			// small and 2 when it is already larger; in both
		    		                        			// cases ten bullets and 100 points are added.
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
                    						// The balloon enters from y 800 and, over 2 seconds,
                    						// moves to 160 pixels above the block; only then does
                    						// it start checking for the player.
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
                	                    					// When the player touches the balloon with its
                	                    					// centre above the balloon's bottom edge, the
                	                    					// balloon leaves towards y 900 over 2 seconds and
                	                    					// animateBaloon carries the player, receiving the
                	                    					// cloud-fall x and both right bounds.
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
                    						// An endless squash between scale 0.95 and 1.05, one
                    						// second each way, anchored at the bottom by
                    						// setScaleCenterY(0).
                    						baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(1.0f, 0.95f, 1.05f), new ScaleModifier(1, 1.05f, 0.95f))));
            			            		GameScene.this.attachChild(baloon); 	
                    					}

                					}
        						}
        						
        						
        						// This second pass decides the block's own fate: content blocks
        						// call afterCollision(false); coin blocks also start the timer
        						// that ends the multi-coin window, others switch to their used
        						// tile.
        						if(tmxProperties.size() > 1)
            					{
            					  if(tmxProperties.get(1).getValue().equals("coin"))
            					  {
            						afterCollision(false);
            						// Every coin hit registers another 3-second timer; the first
            						// one to expire ends the window, so the window counts from the
            						// first hit.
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
            					    // A plain block hit by a powered-up player breaks: 10 points,
            					    // debris of its type, removal from the line bodies and the
            					    // grid, and a destroy counter for the completion window.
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
            				    	   // The obstacle is 64 wide and 32 tall, centred 16 pixels
            				    	   // above the block's y plus half its width, and is added
            				    	   // only when the top cell of the block position directly
            				    	   // above (two rows up) is empty.
            				    	   Body body = PhysicsFactory.createBoxBody(physicsWorld, getX() , 16.0f + (getY() + (getWidth() / 2)), 64, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
		    	            		   body.setUserData("enemy_obstacle");
            				      }
            				      
            					}  
            					else 
            					{
            						// A small player only bumps the block without breaking it.
            						if(resourcesManager.hitblock_sound != null)
            						resourcesManager.hitblock_sound.play();
            						afterCollision(false);
            					}
        					}
        				} 
        			};
        			
        			// Property 0 is the numeric block type, parsed with Integer.parseInt, so it
        			// must hold an integer; a block without properties is type 0.
        			if(tmxProperties.size() > 0){
        			spr.type = Integer.parseInt(tmxProperties.get(0).getValue()); }
        			else spr.type = 0;
        			
            		// Blocks with content sit at z-index 2 and plain blocks at 1. Content raises
            		// the maximum: a multi-coin block 500, a star 250, a diamond 350, a mushroom
            		// 100.
            		if(tmxProperties.size() > 1){ spr.setZIndex(2); 
            		if(tmxProperties.get(1).getValue().equals("coin")) maximum_score += 500;
            		else if(tmxProperties.get(1).getValue().equals("star")) maximum_score += 250;
            		else if(tmxProperties.get(1).getValue().equals("diamond")) maximum_score += 350;
            		else if(tmxProperties.get(1).getValue().equals("mush")) maximum_score += 100;}
            		else spr.setZIndex(1);
    			    
        			// Base tile of the type: (type + 1) * 3 - 3 equals type * 3, so type 0 starts
        			// at tile 0 and type 2 at tile 6.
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
        					// Same hit test as a plain destroyable block, but a bonus block gives
        					// its content only once because touched is never cleared.
        					if(!this.isCulled(GameScene.this.camera) && canDestroyBlock && !touched && GameScene.this.player.collidesWith(this) && GameScene.this.player.getBody().getLinearVelocity().y >= 0 && GameScene.this.player.getY() < getY() && Math.abs(GameScene.this.player.getX() - getX()) < (getWidth() / 2) && !GameScene.this.player.dead)
        					{
        						touched = true;
        						canDestroyBlock = false;
        						final TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();
    						
        					if(tmxProperties.size() != 0)
        					{
        						// For bonus blocks the content name is in property 0, not property
        						// 1.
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
                							physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
                    							PhysicsFactory.createFixtureDef(0, 0.6f, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
                    							PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
                    						// This mushroom goes into the scene itself at z-index
                    						// 0 and the children are re-sorted so it draws under
                    						// the z-2 block.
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
        						afterCollision(); 
        					}
        				}
        			};
        			
        			final TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();
            		if(tmxProperties.size() != 0){
        			// A coin bonus block adds 50 to the maximum, one coin, unlike the 500 of a
        			// multi-coin destroyable block.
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
            		// Its cells are recorded now, but the block enters blocksArray only when it is
            		// hit or when showHiddenBlocks reveals all hidden blocks.
            		hiddenBlocksCols.add(colIndex);
            		hiddenBlocksRows.add(rowIndex);
            		final BlockBonus spr = new BlockBonus(tmx.getX() + 0, 704 - tmx.getY(), resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
            		{
	            		private boolean touched = false;
	            		public void Collided()
        				{
        					// Hit test for an invisible block: the player's centre must be within
        					// 16 pixels horizontally, and the point a third of its scaled height
        					// above its bottom must be more than 32 pixels below the block's y,
        					// which means jumping into it from below.
        					if(!this.isCulled(GameScene.this.camera) && canDestroyBlock && !touched && GameScene.this.player.collidesWith(this) && GameScene.this.player.getBody().getLinearVelocity().y >= 0 && GameScene.this.player.getY() - GameScene.this.player.getHeight() / 2 + (GameScene.this.player.getHeight() / 3) * GameScene.this.player.getScaleY() < getY() - 32 && Math.abs(GameScene.this.player.getX() - getX()) <= 16  && !GameScene.this.player.dead)
        					{        						
        						touched = true;
        						canDestroyBlock = false;
        						// If showHiddenBlocks has already revealed every hidden block, the
        						// grid and the line bodies are already updated and are left alone.
        						if(!showHiddenBlocks){
        						blocksArray[rowIndex][colIndex] = this;
        						blocksArray[rowIndex][colIndex + 1] = this;
        						blocksArray[rowIndex + 1][colIndex] = this;
        						blocksArray[rowIndex + 1][colIndex + 1] = this;
        						// Cells are written before editLineBodies because getLineLength
        						// walks through this block's own cells.
        						editLineBodies(this, true);
        						}
        						// The block switches to its last tile and becomes visible before
        						// its content is handed out.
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
                							physicsWorld, PhysicsFactory.createFixtureDef(0, 1, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
                    							PhysicsFactory.createFixtureDef(0, 0.6f, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
                    							PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
        						// The reveal is counted for the completion window, body2 is
        						// activated, and afterCollision runs only when the blocks were
        						// revealed in advance.
        						hiddenBlocksFound++;
        						body2.setActive(true);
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
            		// Hidden blocks start invisible with their body inactive; the Collided test
            		// above uses sprite overlap, so it works while the body is off.
            		hiddenBlocksArray.add(spr);
            		spr.setZIndex(2);
            		spr.setVisible(false);
            		spr.body.setActive(false);
            		spr.rowArray = rowIndex; spr.colArray = colIndex;
            		attachChild(spr);
            	}
	        }
	        else if(group.getName().equals("finish"))
	        {
            	// Only the first object of the finish group is used.
            	if(allTmx.size() > 0)
            	{  
            		// 2500 is the largest flag bonus, for grabbing the pole near the top.
            		maximum_score += 2500;
            		final TMXObject tmx = allTmx.get(0); 
            		final Sprite flagPole = new Sprite(tmx.getX(), 704 - tmx.getY(), resourcesManager.flag1_region, vbom);
            		// The pole is raised by half its height so its bottom sits on the object's
            		// flipped y; the banner starts 125 pixels below the top of the pole and
            		// animates at 180 ms per frame.
            		flagPole.setY(flagPole.getY() + (flagPole.getHeight() / 2f));
            		final AnimatedSprite flagBanner = new AnimatedSprite(tmx.getX(), 0, resourcesManager.flag2_region, vbom);
            		flagBanner.setX(flagBanner.getX() - flagBanner.getWidth() / 2f);
            		flagBanner.setFlippedHorizontal(true);
            		final float y = flagPole.getY();
                	flagBanner.setY(flagPole.getY() + (flagPole.getHeight() / 2f) - flagBanner.getHeight() / 2f - 125);
                	flagBanner.animate(180L);     
                	flagPole.registerUpdateHandler(new IUpdateHandler() 
            		{
            			boolean collided = false;
            			public void reset() {}
            			@Override
        				public void onUpdate(float pSecondsElapsed)
        				{
            				// Triggers once, when the player overlaps the pole with its centre
            				// right of a point a quarter of the player's width left of the pole's
            				// centre, and the player is alive.
            				if(!collided && flagPole.collidesWith(player) && !player.dead && player.getX() > flagPole.getX() - player.getWidth() / 4)
            				{     
            				    
            					Log.e("aa", "flaga");
            					// Physics is switched off and the connector removed so the
            					// finishing animation can move the player sprite directly.
            					player.getBody().setActive(false);
                				resourcesManager.score = score;
                				flagBanner.registerEntityModifier(new MoveYModifier(1, flagBanner.getY(), y - flagPole.getHeight() / 2 + (flagBanner.getHeight() / 2) + 40));
                				player.unregisterPhysicsConnector();
                				// The player is lowered to at most 100 pixels below the pole's
                				// top, then placed 24 pixels left of the pole when small and 28
                				// pixels left when larger.
                				if(player.getY() > flagPole.getY() + flagPole.getHeight() / 2 - 100)
                				player.setY(flagPole.getY() + flagPole.getHeight() / 2 - 100);
                				if(player.playerState < 1)
                				player.setX(flagPole.getX() - 24);
                				else player.setX(flagPole.getX() - 28);
                				// pauseTime stops the clock and levelFinished blocks the pause
                				// scene from opening.
                				pauseTime = true;
                				levelFinished = true;
                				player.setJumpTileIndex();
                				player.animateLevelFinish(y - flagPole.getHeight() / 2 + player.getHeight() / 2 - 5, GameScene.this);
                				
                				if(music != null) music.pause();
                				if(resourcesManager.flag_down_sound != null)
        						resourcesManager.flag_down_sound.play();
        						player.setProtectedInfinite(true);
        						// Each remaining life is worth 500, added to score directly; the
        						// addToScore call below refreshes the text.
        						score += player.getLifes() * 500;
        						collided = true;
        						
        						Log.e("dupa", player.getY() + "   " + flagBanner.getY());
        						// Ratio of the player's y to the banner's, taken right after the
        						// banner's move is registered and before it has run: the higher
        						// the grab, the larger the bonus. Example: player y 500 against
        						// banner y 540 gives 0.93, above 0.84 but not 0.97, so 2000
        						// points.
        						float scorecount = player.getY() / flagBanner.getY();
        						Log.e("scorecounter", scorecount + "");
        						// The placeholder string reserves room for up to eight characters
        						// before setText writes the bonus.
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
        						// The bonus figure rises 130 pixels over one second and then fades
        						// out in 0.3 s.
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
            		
            		// A 64 x 32 body under the pole tagged ground, so the foot sensor counts it as
            		// ground.
            		Body body = PhysicsFactory.createBoxBody(physicsWorld, tmx.getX(), 704 - tmx.getY() + 16, 64, 32, BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
            		body.setUserData("ground");
            		flagPole.setCullingEnabled(true); flagBanner.setCullingEnabled(true);
            		// The house sprite stands 400 pixels right of the pole, resting on the same
            		// flipped y.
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
	    		// Map-drawn obstacles: the top-left map rectangle becomes a centred box, x plus
	    		// half the width and flipped y minus half the height.
	    		Body body = PhysicsFactory.createBoxBody(physicsWorld, tmx.getX() + (tmx.getWidth() / 2) , 704 - tmx.getY() - tmx.getHeight() / 2, tmx.getWidth(), tmx.getHeight(), BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
	    		body.setUserData("enemy_obstacle");
	    	}
	    }
	    else if(group.getName().equals("enemies"))
	    {
	    	for(TMXObject tmx : allTmx)
	    	{
	    		TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();	
      		    // Enemy objects need a type name in property 0; objects without properties are
      		    // skipped.
      		    if(tmxProperties.size() == 0) continue;
      		    createEnemy(tmx, tmxProperties.get(0).getValue());
	    	}
	    }
        else if(group.getName().equals("player"))
        {
        	// Only the first object of the player group is used as the spawn.
        	TMXObject spawnObj = allTmx.get(0);
            int pS = prefs.getInt("playerState", 0);
            int pS_level = prefs.getInt("playerStateInLevel", 0);
        	// The saved power-up state carries over only from the previous or the same level.
        	// Example: a state saved at level 4 is kept at level 5 (5 < 5 is false) but reset to 0
        	// at level 7 (5 < 7).
        	if(pS_level + 1 < currentLevel) pS = 0;
        	player = new Player(spawnObj.getX(), 704 - spawnObj.getY(), vbom, camera, physicsWorld, PLAYER_FIXTURE_DEF, LINE_FIXTURE_DEF, FOOT_SENSOR_FIXTURE_DEF, MASKBITS_PLAYER, CATEGORYBIT_PLAYER, pS)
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
					// Trap damage comes from this per-frame update while the contact listener
					// reports trap contact; the protection check keeps it from repeating on every
					// frame while protection lasts.
					if(collidedWithTrap && !GameScene.this.player.isProtected())
					{					   
						if(GameScene.this.player.decreaseLife() == 0)
						{
							if(music != null) music.pause();
							playerDie(true, false);
						}
						else
							{
							// With lives left the player is protected with the value 8 and the
							// life display is refreshed through changeLifes.
							GameScene.this.player.setProtected(8);
							changeLifes();
							}
						
					}
				}
        		@Override
				public void onDie() 
        		{
        			// On a fall death the body is moved to y -12.5 physics units (-400 pixels),
        			// below the map, before the death sequence without the bounce.
        			GameScene.this.player.getBody().setTransform(GameScene.this.player.getBody().getPosition().x, -12.5f, 0);
        			playerDie(false, false);
        		}
        	}; 
        	// Respawn at the checkpoint: two starting lives, the body moved to the stored physics
        	// position and the sprite to the same point in pixels (times 32), the camera's left
        	// bound 600 pixels left of the player, and the saved score restored and shown.
        	if(resourcesManager.checkpointReached)
        	{
        		player.setLifeStart(2);
        		player.getBody().setTransform(new Vector2(resourcesManager.checkpointPositionX, resourcesManager.checkpointPositionY), 0);
        		player.setPosition(player.getBody().getPosition().x * 32, player.getBody().getPosition().y * 32);
        		camera.setBounds(player.getX() - 600, 0, maxXBounds, mTMXTiledMap.getTileRows() * mTMXTiledMap.getTileHeight());
        		player.updateLineBody();
        		
        		score = resourcesManager.score;
        		scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
        		
        	}
            // The countdown scene is moved to the camera's left bound so it shows over the respawn
            // point.
            ResourcesManager.getInstance().countDownScene.setX(camera.getBoundsXMin());
        }	        
        else if(group.getName().equals("trampoline"))
        {
        	for(TMXObject tmx : allTmx)
        	{           	
        		// The trampoline sprite sits 32 pixels below the object's flipped y.
        		final Trampoline tramp = new Trampoline(tmx.getX(), 704 - tmx.getY() - 32, resourcesManager.trampoline_region, vbom)
        		{        			
        			
					@Override
					public void Collided()
					{
						// A bounce check starts only when the trampoline is idle, the player is
						// falling and the player's bottom is higher than 5 pixels below the
						// trampoline's bottom edge.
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
									// 0.02 s later the bounce fires only if the player still
									// overlaps, its centre is more than a full trampoline height
									// above the trampoline's centre and it is within 50 pixels
									// horizontally; otherwise the trampoline becomes idle again.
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
        		// The solid body is three fifths of the sprite's height, raised 10 pixels, and
        		// tagged physics rather than ground, so the contact listener's grounding code does
        		// not run for it.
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
        		body.getFixtureList().get(0).setSensor(true);
        	}
        }
        else if(group.getName().equals("platform_horizontal"))
        {
            for(TMXObject tmx : allTmx)
            {
            	TMXProperties<TMXObjectProperty> tmxProperties = tmx.getTMXObjectProperties();
            	
            	// Property 0, when present, is the speed parsed as a float, for example "20" gives
            	// 20.0; without it the horizontal platform uses 12.5.
            	float vel = tmxProperties.size() != 0 ? Float.parseFloat(tmxProperties.get(0).getValue()) : 12.5f;
            	    	
            	MovingPlatform platform = new MovingPlatform(tmx.getX() + (tmx.getWidth() / 2) , 704 - tmx.getY() - tmx.getHeight() / 2, resourcesManager.platforms_region, vbom , 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 0, player, vel, currentLevel)
            	{
            			float lastX = this.getX();
        					public void Collided()
            				{
            					// Carries the player along with the platform
            					if(GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - (GameScene.this.player.getHeight() / 2) + (getHeight() / 2) + 5 > getY()  && !GameScene.this.player.dead)
            					{
            						// Carries the player: the player is shifted by the platform's
            						// x change since lastX was recorded and its body is moved to
            						// match, but only while the player is not running and its
            						// bottom is higher than 5 pixels below the platform's bottom
            						// edge.
            						GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - lastX));
            						GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / 32, GameScene.this.player.getY() / 32), 0);
            					}
            				}
        					protected void onManagedUpdate(float pSecondsElapsed)
            				{
        						super.onManagedUpdate(pSecondsElapsed);
        						// lastX is recorded after the platform's own update has moved it.
        						lastX = this.getX();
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
            	
            	// The vertical platform's default speed is 18.
            	float vel = tmxProperties.size() != 0 ? Float.parseFloat(tmxProperties.get(0).getValue()) : 18.0f;
            	
            	MovingPlatform platform = new MovingPlatform(tmx.getX() + (tmx.getWidth() / 2) , 704 - tmx.getY() - tmx.getHeight() / 2, resourcesManager.platforms_region, vbom , 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, vel, currentLevel)
            	{
            		boolean col = false;
        					public void Collided()
            				{
            					if(GameScene.this.player.collidesWith(this) && GameScene.this.player.onGround && !GameScene.this.player.dead)
            					{
            						// Once per landing, while the platform is moving down, both
            						// the player and the platform are set to move down at vel (for
            						// example -18); col resets when the player leaves, so the next
            						// landing repeats it.
            						if(!col && body.getLinearVelocity().y < 0)
            						{
            							GameScene.this.player.getBody().setLinearVelocity(new Vector2(0, -vel));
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
        	// The controller builds a group of vertical platforms from one map object, and each
        	// one is attached at z-index 2.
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
            	// Zig-zag platforms all start at y 50 whatever the object's y.
            	Platform_ZigZag platform = new Platform_ZigZag(tmx.getX() + (tmx.getWidth() / 2) , 50, resourcesManager.platforms_region, vbom , 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, 0, currentLevel)
            	{
            		boolean col = false;
            		float lastX = this.getX();
        					public void Collided()
            				{
        						if(GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - (GameScene.this.player.getHeight() / 2) + (getHeight() / 2) + 5 > getY() && !GameScene.this.player.dead)
            					{
            						GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - lastX));
            						GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / 32, GameScene.this.player.getY() / 32), 0);
            					}
            					
            					// While the platform is not going up, a grounded player on it is
            					// pushed down at 6 once per landing, as with the vertical
            					// platform.
            					if((!goUp) && GameScene.this.player.collidesWith(this) && GameScene.this.player.onGround && !GameScene.this.player.dead)
            					{
            						if(!col && body.getLinearVelocity().y < 0)
            						{
            							GameScene.this.player.getBody().setLinearVelocity(new Vector2(0, -6.0f));
            							col = true;
            						}
            					}
            					else col = false;
            				}
        					protected void onManagedUpdate(float pSecondsElapsed)
            				{
        						super.onManagedUpdate(pSecondsElapsed);
        						lastX = this.getX();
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
            						// 0.05 s after the player lands on it, the platform drops its
            						// scripted movement and becomes a dynamic body, so gravity
            						// takes it.
            						registerUpdateHandler(new TimerHandler(0.05f, new ITimerCallback()
            						{
										@Override
										public void onTimePassed(TimerHandler pTimerHandler)
										{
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
										 // Touching a motor platform clears its entity modifiers,
										 // leaving its dynamic body to the physics world.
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
            	
            	// The big motor platform also receives this scene and carries the player the same
            	// way the horizontal platform does.
            	final PlatformMotorBig platform = new PlatformMotorBig(tmx.getX() + (tmx.getWidth() / 2) , 704 - tmx.getY() - tmx.getHeight() / 2, resourcesManager.platforms_region, vbom , 1, physicsWorld, BodyDef.BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 2, player, 0, this, currentLevel) 
            	{
          	 	boolean col = false;
    				float lastX = this.getX();
					public void Collided()
    				{
						if(GameScene.this.player.collidesWith(this) && !GameScene.this.player.runEnabled() && GameScene.this.player.getY() - (GameScene.this.player.getHeight() / 2) + (getHeight() / 2) + 5 > getY() && !GameScene.this.player.dead)
    					{
    						GameScene.this.player.setX(GameScene.this.player.getX() + (this.getX() - lastX));
    						GameScene.this.player.getBody().setTransform(new Vector2(GameScene.this.player.getX() / 32, GameScene.this.player.getY() / 32), 0);
    					}
    							
    				}
					protected void onManagedUpdate(float pSecondsElapsed)
    				{
						super.onManagedUpdate(pSecondsElapsed);
						lastX = this.getX();
    				}
            			
            	};
            	this.attachChild(platform);
            }
        }
  	}
	       // The player is attached after every group has been built; the bullet count then comes
	       // from preferences, and changeBullets(0) only applies the clamp at zero.
	       player.setZIndex(3);
	       attachChild(player);
	       bulletCount = prefs.getInt("bullets", 0);
	       changeBullets(0);
	}
	public void levelFinishPlayer()
	{
		// Stops the run, shows the ads and the completion window, then saves the power-up state,
		// the level it belongs to and the bullet count for the next level.
		player.cancelRun();
		GameActivity.adManager.showInterstitial();
		GameActivity.adManager.showBanner();
		levelCompleteWindow.display(this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
		prefs.edit().putInt("playerState", player.playerState).commit();		
		prefs.edit().putInt("playerStateInLevel", currentLevel).commit();
		prefs.edit().putInt("bullets", bulletCount).commit();
		
	}

    // ----------------------------------- Enemies
    // -----------------------------------

    private void createEnemy(TMXObject pTMXTiledMapObject, String enemy_type) {

	// Each enemy adds 100 to the reachable maximum; hazards that are never scored (falling block,
	// both chains, fireball, saw) subtract it back, the snowman adds another 100 and the skeleton
	// 7000 more.
	maximum_score += 100;

	if (enemy_type.equals("worm")) {
	    // worm
	    final Beetle beetle = new Beetle(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2,
		    704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.beetle_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {
		boolean collided = false;

		@Override
		public void Collided() {
		    // collided stays true after a handled hit so the same overlap is not processed twice;
		    // it resets only when EnemyCollisionDetection reports no overlap, and DEFAULT leaves
		    // it as it was. The same pattern is used by every enemy below.
		    switch (EnemyCollisionDetection(player, this, collided, true)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }
		    // Player bullets are checked by sprite overlap against the whole pool; a hit kills the
		    // enemy through ManageCollision, passing the signed horizontal distance to the player
		    // through setKilledByBullet, and returns the bullet to the pool.
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    setKilledByBullet((int) (player.getX() - getX()));
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}
		    }

		}
	    };

	    beetle.setZIndex(2);
	    attachChild(beetle);
	} else if (enemy_type.equals("snail")) {
	    // snail
	    final Snail snail = new Snail(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.snail_region, vbom, 2, physicsWorld,
		    BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF,
		    MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera) {

		boolean collided = false;
		boolean playerDie = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided, true)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    setKilledByBullet((int) (player.getX() - getX()));
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}
	    };

	    snail.setZIndex(2);
	    attachChild(snail);
	} else if (enemy_type.equals("turtle")) {
	    // turtle
	    final Turtle turtle = new Turtle(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.turtle_region, vbom, 2, physicsWorld,
		    BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF,
		    MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera) {

		boolean collided = false;
		boolean playerDie = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided, true)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }
		    // Bullets that hit a turtle are only returned to the pool; no kill is applied to the
		    // turtle here.
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}

	    };

	    turtle.setZIndex(2);
	    attachChild(turtle);
	} else if (enemy_type.equals("hedgehog")) {
	    // hedgehog
	    final Hedgehog hedgehog = new Hedgehog(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.hedgehog_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {

		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    false)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    // As with the turtle, a hedgehog hit by a bullet only takes the bullet back to the
			    // pool.
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}

	    };

	    hedgehog.setZIndex(2);
	    attachChild(hedgehog);
	} else if (enemy_type.equals("fblock")) {
	    // The falling block's fixture is given the PHYSICS mask and category, so other bodies meet
	    // it like level geometry.
	    maximum_score -= 100;

	    // falling block enemy
	    final FallingBlockEnemy falling_block_enemy = new FallingBlockEnemy(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.falling_block_enemy_region, vbom, 1,
		    physicsWorld, BodyDef.BodyType.DynamicBody,
		    ENEMY_FIXTURE_DEF, camera, MASKBITS_PHYSICS, CATEGORYBIT_PHYSICS) {

		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    false)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}

	    };

	    falling_block_enemy.setZIndex(2);
	    attachChild(falling_block_enemy);

	} else if (enemy_type.equals("ffish")) {
	    final FlyingFish fish = new FlyingFish(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.flying_fish_enemy_region, vbom, 1,
		    physicsWorld, BodyDef.BodyType.KinematicBody,
		    ENEMY_BIRD_FIXTURE_DEF, camera, (short) 0x03ee,
		    (short) 0x0001) {

		boolean collided = false;

		@Override
		public void CollidedBullet() {
		    // Bullet hits on the flying fish are handled in CollidedBullet, after the base version
		    // runs; a hit also calls setStarted before the kill.
		    super.CollidedBullet();
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    setKilledByBullet((int) (player.getX() - getX()));
			    setStarted();
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    false)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }
		}
	    };

	    fish.setZIndex(2);
	    attachChild(fish);
	} else if (enemy_type.equals("sea_bomb")) {

	    // sea bomb

	    final SeaBomb sea_bomb = new SeaBomb(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.sea_bomb_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF,
		    camera) {

		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    false)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			// Touching a sea bomb also runs its own ManageCollision after the damage is applied.
			ManageCollision();
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    // A sea bomb destroyed by a bullet gives 100 points directly rather than going
			    // through setKilledByBullet.
			    addToScore(100);
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}

	    };

	    sea_bomb.setZIndex(2);
	    attachChild(sea_bomb);
	} else if (enemy_type.equals("sea_fish")) {
	    // sea fish
	    final SeaFish sea_fish = new SeaFish(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.sea_fish_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF,
		    camera) {

		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    false)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    setKilledByBullet((int) (player.getX() - getX()));
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}

	    };

	    sea_fish.setZIndex(2);
	    attachChild(sea_fish);
	} else if (enemy_type.equals("crab")) {
	    // crab
	    final Crab crab = new Crab(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.crab_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera) {

		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    false)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    setKilledByBullet((int) (player.getX() - getX()));
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}

	    };

	    crab.setZIndex(2);
	    attachChild(crab);
	} else if (enemy_type.equals("octopus")) {

	    // octopus

	    final Octopus octopus = new Octopus(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.octopus_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.DynamicBody, ENEMY_BULLET_FIXTURE_DEF,
		    camera) {

		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    false)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    setKilledByBullet((int) (player.getX() - getX()));
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}

	    };

	    octopus.setZIndex(2);
	    attachChild(octopus);
	}

	else if (enemy_type.equals("spider")) {
	    // spider
	    final Spider spider = new Spider(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.spider_region, vbom, 2, physicsWorld,
		    BodyDef.BodyType.KinematicBody,
		    ENEMY_FIXTURE_DEF, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera, false) {

		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    true)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }

		    // The thread is a second hazard while life is above 1: touching it within 10 pixels of
		    // the spider's x kills the spider under star protection (100 points), and otherwise
		    // costs an unprotected player a life or its last one.
		    if (player.collidesWith(getLine())
			    && (Math.abs(player.getX() - getX()) < 10)
			    && life > 1) {

			if (player.isProtectedByStar()) {
			    ManageCollision();
			    collided = true;
			    addToScore(100);
			} else {
			    if (!player.isProtected()) {
				ManageCollision();
				if (player.decreaseLife() == 0) {

				    if (music != null) {
					music.pause();
				    }
				    playerDie(true, false);
				} else {
				    changeLifes();
				    player.setProtected(8);
				}
				collided = true;
			    }
			}
		    }

		    // A bullet may hit either the spider's body or, while life is above 1, its thread;
		    // either way the spider takes the hit and 100 points are added.
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& (collidesWith(activeBullets.get(x)) || (life > 1 && getLine()
					.collidesWith(activeBullets.get(x))))) {
			    addToScore(100);
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}

		    }
		}

	    };

	    spider.setZIndex(2);
	    attachChild(spider);
	}

	else if (enemy_type.equals("spider_white")) {
	    // spider
	    final Spider spider = new Spider(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.spider_region, vbom, 2, physicsWorld,
		    BodyDef.BodyType.KinematicBody,
		    ENEMY_FIXTURE_DEF, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera, true) {

		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    true)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }

		    // The white spider differs from the plain one only by the true flag in its
		    // constructor; the thread and bullet handling is the same.
		    if (player.collidesWith(getLine())
			    && (Math.abs(player.getX() - getX()) < 10)
			    && life > 1) {

			if (player.isProtectedByStar()) {
			    ManageCollision();
			    collided = true;
			    addToScore(100);
			} else {
			    if (!player.isProtected()) {
				ManageCollision();
				if (player.decreaseLife() == 0) {

				    if (music != null) {
					music.pause();
				    }
				    playerDie(true, false);
				} else {
				    changeLifes();
				    player.setProtected(8);
				}
				collided = true;
			    }
			}
		    }

		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& (collidesWith(activeBullets.get(x)) || (life > 1 && getLine()
					.collidesWith(activeBullets.get(x))))) {
			    addToScore(100);
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}

		    }
		}

	    };

	    spider.setZIndex(2);
	    attachChild(spider);
	}

	else if (enemy_type.equals("bird")) {

	    // bird
	    final Bird bird = new Bird(pTMXTiledMapObject.getX()
		    - this.getWidth() / 2.0f, 704
		    - pTMXTiledMapObject.getY()
		    - this.getHeight() / 2.0f,
		    resourcesManager.bird_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.KinematicBody,
		    ENEMY_BIRD_FIXTURE_DEF, camera) {
		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    true)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }

		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    setKilledByBullet((int) (player.getX() - getX()));
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}

		    }
		}
	    };

	    // Every 4 seconds a started, living bird plays its throw animation and drops an egg.
	    bird.registerUpdateHandler(new TimerHandler(4, true,
		    new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
			    if (bird.started == false || bird.isDead()) {
				return;
			    }

			    // Frames 0–3 get 0 ms and are skipped, so the three loops show frames 4–7;
			    // afterwards the tile index is moved back by 4 to return to the flying frames.
			    long shootingAnim[] = new long[] { 0, 0, 0, 0, 100,
				    100, 100, 100 };
			    int currentTileIndex = bird.getCurrentTileIndex();
			    bird.animate(shootingAnim, 3,
				    new IAnimationListener() {
					@Override
					public void onAnimationFinished(
						AnimatedSprite pAnimatedSprite) {
					    bird.setCurrentTileIndex(bird
						    .getCurrentTileIndex() - 4);
					    bird.animate(new long[] { 100,
						    100, 100, 100 });

					    // Attach egg
					    final Egg egg = new Egg(bird.getX(),
						    bird.getY()
							    - bird.getHeight()
							    / 3.0f,
						    resourcesManager.egg_region,
						    vbom, 1, physicsWorld,
						    BodyDef.BodyType.KinematicBody,
						    ENEMY_EGG_FIXTURE_DEF, camera) {

						boolean collided = false;

						@Override
						public void Collided() {
						    switch (EnemyCollisionDetection(
							    player,
							    this,
							    collided, false)) {
						    case NO_COLLISION:
							collided = false;
							break;
						    case PLAYER_DIE:
							collided = true;
							break;
						    case ENEMY_DIE:
							collided = true;
							break;
						    default:
							break;
						    }

						    for (int x = 0; x < activeBullets
							    .size(); x++) {
							if (!isDead()
								&& activeBullets
									.get(x).body
									.isActive()
								&& collidesWith(activeBullets
									.get(x))) {
							    addToScore(100);
							    ManageCollision();
							    activeBullets
								    .get(x)
								    .deactivateBullet();
							}

						    }
						}
					    };

					    if (bird.isFlippedHorizontal()) {
						egg.setFlippedHorizontal(true);
					    }

					    // The throw sound plays only while the bird is on screen.
					    if (!bird.isCulled(camera)) {
						if (resourcesManager.bird_stone_sound != null) {
						    resourcesManager.bird_stone_sound
							    .play();
						}
					    }
					    attachChild(egg);
					}

					@Override
					public void onAnimationStarted(
						AnimatedSprite pAnimatedSprite,
						int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
						AnimatedSprite pAnimatedSprite,
						int pOldFrameIndex,
						int pNewFrameIndex) {
					}

					@Override
					public void onAnimationLoopFinished(
						AnimatedSprite pAnimatedSprite,
						int pRemainingLoopCount,
						int pInitialLoopCount) {
					}
				    });

			}
		    }));

	    bird.setZIndex(2);
	    attachChild(bird);
	}

	else if (enemy_type.equals("vbird")) {

	    // bird
	    final BirdVertical vbird = new BirdVertical(pTMXTiledMapObject.getX()
		    + pTMXTiledMapObject.getWidth() / 2, 704
		    - pTMXTiledMapObject.getY()
		    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.vbird_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.KinematicBody,
		    ENEMY_BIRD_FIXTURE_DEF, camera) {
		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    true)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }

		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    setKilledByBullet((int) (player.getX() - getX()));
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}

		    }
		}
	    };

	    vbird.setZIndex(2);
	    attachChild(vbird);
	}

	else if (enemy_type.equals("bee")) {

	    // bee
	    final Bee bee = new Bee(pTMXTiledMapObject.getX()
		    + pTMXTiledMapObject.getWidth() / 2, 704
		    - pTMXTiledMapObject.getY()
		    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.bee_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.KinematicBody,
		    ENEMY_BIRD_FIXTURE_DEF, camera, this) {
		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    true)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }

		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    setKilledByBullet((int) (player.getX() - getX()));
			    // A bee hit by a bullet stops its scripted movement, its body is synced to the
			    // sprite's position in physics units and it turns dynamic, so it falls.
			    clearEntityModifiers();
			    body.setTransform(getX() / 32, getY() / 32, 0);
			    body.setType(BodyDef.BodyType.DynamicBody);
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}

		    }
		}
	    };

	    bee.setZIndex(2);
	    attachChild(bee);
	}

	else if (enemy_type.equals("frog")) {

	    // frog
	    final Frog frog = new Frog(pTMXTiledMapObject.getX()
		    + pTMXTiledMapObject.getWidth() / 2, 704
		    - pTMXTiledMapObject.getY()
		    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.frog_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.DynamicBody,
		    ENEMY_SLIDING_FIXTURE_DEF, camera, this) {
		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    true)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }

		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    setKilledByBullet((int) (player.getX() - getX()));
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}

		    }
		}
	    };

	    frog.setZIndex(2);
	    attachChild(frog);
	}

	else if (enemy_type.equals("chain")) {

	    maximum_score -= 100;
	    final Chain chain = new Chain(pTMXTiledMapObject.getX()
		    + pTMXTiledMapObject.getWidth() / 2, 704
		    - pTMXTiledMapObject.getY()
		    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.chain_region, vbom, camera, true) {

		@Override
		public void Collided() {

		    if (!isCulled(camera)) {
			// Chains hurt through the player's playerRect rather than the player sprite, and only
			// while the chain is on screen.
			if (collidesWith(player.playerRect)) {
			    if (player.isProtectedByStar() == false) {
				if (!player.isProtected()) {
				    if (player.decreaseLife() == 0) {
					if (music != null) {
					    music.pause();
					}
					playerDie(true, false);
				    } else {
					changeLifes();
					player.setProtected(8);
				    }
				}
			    }
			}
		    }
		}
	    };

	    chain.setZIndex(2);
	    attachChild(chain);
	}

	else if (enemy_type.equals("chain2")) {

	    maximum_score -= 100;
	    final Chain chain = new Chain(pTMXTiledMapObject.getX()
		    + pTMXTiledMapObject.getWidth() / 2, 704
		    - pTMXTiledMapObject.getY()
		    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.chain2_region, vbom, camera, false) {

		@Override
		public void Collided() {

		    if (!isCulled(camera)) {
			if (collidesWith(player.playerRect)) {
			    if (player.isProtectedByStar() == false) {
				if (!player.isProtected()) {
				    if (player.decreaseLife() == 0) {
					if (music != null) {
					    music.pause();
					}
					playerDie(true, false);
				    } else {
					changeLifes();
					player.setProtected(8);
				    }
				}
			    }
			}
		    }
		}
	    };

	    chain.setZIndex(2);
	    attachChild(chain);
	}

	else if (enemy_type.equals("fireball")) {

	    maximum_score -= 100;
	    final Fireball fireball = new Fireball(pTMXTiledMapObject.getX()
		    + pTMXTiledMapObject.getWidth() / 2, 704
		    - pTMXTiledMapObject.getY()
		    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.fireball_enemy_region, vbom, camera) {

		@Override
		public void Collided() {
		    if (!isCulled(camera)) {
			if (collidesWith(player)) {

			    // The fireball hurts only when the player's centre is within 0.8 of its width
			    // horizontally.
			    if ((Math.abs(player.getX() - getX()) < (this
				    .getWidth() * .8f))) {
				if (player.isProtectedByStar() == false) {
				    if (!player.isProtected()) {
					if (player.decreaseLife() == 0) {
					    if (music != null) {
						music.pause();
					    }
					    playerDie(true, false);
					} else {
					    changeLifes();
					    player.setProtected(8);
					}
				    }
				}
			    }
			}
		    }
		}

	    };

	    fireball.setZIndex(2);
	    attachChild(fireball);
	}

	else if (enemy_type.equals("saw")) {

	    maximum_score -= 100;
	    final Saw saw = new Saw(pTMXTiledMapObject.getX()
		    + pTMXTiledMapObject.getWidth() / 2, 704
		    - pTMXTiledMapObject.getY()
		    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.saw_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF, camera) {

		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    false)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }
		}
	    };

	    // Saws go into behindTMXMap, drawn before the map tiles at equal z-index.
	    saw.setZIndex(2);
	    // choose parent
	    behindTMXMap.attachChild(saw);
	}

	else if (enemy_type.equals("cactus")) {
	    final Cactus cactus = new Cactus(pTMXTiledMapObject.getX()
		    + pTMXTiledMapObject.getWidth() / 2, 704
		    - pTMXTiledMapObject.getY()
		    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.cactus_region, vbom, 1, physicsWorld,
		    BodyDef.BodyType.StaticBody, ENEMY_FIXTURE_DEF, camera,
		    this) {

		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    false)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }

		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    if (resourcesManager.killed_by_bullet_sound != null) {
				resourcesManager.killed_by_bullet_sound.play();
			    }
			    addToScore(100);
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}

		    }
		}
	    };

	    // The cactus gets no z-index and goes into behindTMXMap; its bullet kill plays the
	    // killed-by-bullet sound and adds 100 points.
	    cactus.playSound = false;

	    behindTMXMap.attachChild(cactus);
	}

	else if (enemy_type.equals("skeleton")) {

	    // skeleton
	    maximum_score += 7000;
	    // Skeleton objects need a numeric boss type in property 1 besides the type name in
	    // property 0.
	    final int skeleton_type = Integer.parseInt(pTMXTiledMapObject
		    .getTMXObjectProperties().get(1).getValue());

	    final Skeleton skeleton = new Skeleton(pTMXTiledMapObject.getX()
		    + pTMXTiledMapObject.getWidth() / 2, 704
		    - pTMXTiledMapObject.getY()
		    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.skeleton_region, vbom, 5, physicsWorld,
		    BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera,
		    skeleton_type, player, this, true) {

		boolean collided = false;

		@Override
		public void Collided() {
		    switch (EnemyCollisionDetection(player, this, collided,
			    true)) {
		    case NO_COLLISION:
			collided = false;
			break;
		    case PLAYER_DIE:
			collided = true;
			break;
		    case ENEMY_DIE:
			collided = true;
			break;
		    default:
			break;
		    }

		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}

		// WHEN THE OBJECT DIES, DO SOMETHING
		@Override
		public void onDie() {
		    // A boss defeat ends the level. The world unlock key uses currentLevel / 21 + 1, so
		    // levels 1–20 write world_unlocked1 and level 21 writes world_unlocked2.
		    levelFinished = true;

		    SharedPreferences pref = ResourcesManager.getInstance().activity
			    .getSharedPreferences("levels",
				    ResourcesManager.getInstance().activity.MODE_PRIVATE);

		    int world = currentLevel / 21 + 1;

		    // unlock next world
		    pref.edit().putBoolean("world_unlocked" + world, true)
			    .commit();

		    /** Pause mode **/
		    pauseTime = true;

		    /** FINISHED WINDOW **/

		    if (skeleton_type == 8) {

			// Type 8 shows a game-complete window built here; every other type uses the shared
			// level-complete window. Both paths add 7000 points, stop running, pause the music,
			// grant infinite protection, add 500 per life and save the bullet count.
			final GameCompleteWindow levelCompleteWindow = new GameCompleteWindow(
				vbom);

			addToScore(7000);

			player.cancelRun();
			if (music != null) {
			    music.pause();
			}

			if (resourcesManager.levelcomplete_sound != null) {
			    resourcesManager.levelcomplete_sound.play();
			}

			player.setProtectedInfinite(true);

			score += 500 * player.getLifes();

			levelCompleteWindow.display(GameScene.this, camera,
				currentLevel,
				score,
				maximum_score,
				coinsCollected, enemiesKilled,
				blockDestroyed, hiddenBlocksFound);

			// Save total bullets
			pref.edit().putInt("bullets", bulletCount).commit();

			if ((currentLevel % 20) != 0) {
			    Log.e("Boss", "Next ninjarun unlocked");
			}

			// Stops this boss's own updates once the completion window is up.
			setIgnoreUpdate(true);

		    }

		    else {

			addToScore(7000);

			player.cancelRun();
			if (music != null) {
			    music.pause();
			}

			if (resourcesManager.levelcomplete_sound != null) {
			    resourcesManager.levelcomplete_sound.play();
			}

			player.setProtectedInfinite(true);

			score += 500 * player.getLifes();

			levelCompleteWindow.display(GameScene.this, camera,
				currentLevel,
				score,
				maximum_score,
				coinsCollected, enemiesKilled,
				blockDestroyed, hiddenBlocksFound);

			// Save total bullets
			pref.edit().putInt("bullets", bulletCount).commit();

			if ((currentLevel % 20) != 0) {
			    Log.e("Boss", "Next ninjarun unlocked");
			}

			setIgnoreUpdate(true);
		    }

		}

		@Override
		public void throwBone() {
		    this.stopAnimation();
		    // Frames 0 and 1 get 0 ms, so the throw shows frames 2–7 once; the bone is released
		    // when frame 6 appears, from the boss's left edge 40 pixels below its centre.
		    this.animate(new long[] { 0, 0, 150, 150, 150, 150, 150,
			    150 }, false, new IAnimationListener() {

			@Override
			public void onAnimationStarted(
				AnimatedSprite pAnimatedSprite,
				int pInitialLoopCount) {
			    // play music when it starts

			    if (resourcesManager.boss7_catch_music != null) {
				resourcesManager.boss7_catch_music.play();
			    }
			}

			@Override
			public void onAnimationLoopFinished(
				AnimatedSprite pAnimatedSprite,
				int pRemainingLoopCount, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
				AnimatedSprite pAnimatedSprite,
				int pOldFrameIndex, int pNewFrameIndex) {
			    if (pNewFrameIndex == 6) {
				// sound
				if (resourcesManager.boss7_shot_music != null) {
				    resourcesManager.boss7_shot_music.play();
				}

				BossBone bone = new BossBone(getX()
					- getWidth() / 2.0f, getY() - 40.0f,
					resourcesManager.boss_bone_region,
					vbom, 1, physicsWorld,
					BodyDef.BodyType.KinematicBody,
					ENEMY_BULLET_FIXTURE_DEF, camera) {

				    @Override
				    public void Collided() {
					switch (EnemyCollisionDetection(player,
						this, collided, true)) {
					case NO_COLLISION:
					    collided = false;
					    break;
					case PLAYER_DIE:
					    collided = true;
					    break;
					case ENEMY_DIE:
					    collided = true;
					    break;
					default:
					    break;
					}

					for (int x = 0; x < activeBullets
						.size(); x++) {
					    if (!isDead()
						    && activeBullets.get(x).body
							    .isActive()
						    && collidesWith(activeBullets
							    .get(x))) {
						setKilledByBullet((int) (player
							.getX() - getX()));
						ManageCollision();
						activeBullets.get(x)
							.deactivateBullet();
					    }
					}
				    }
				};

				GameScene.this.attachChild(bone);

			    }
			}

			@Override
			public void onAnimationFinished(
				AnimatedSprite pAnimatedSprite) {
			    // idle
			    animate(new long[] { 160, 160 });
			}

		    });
		}

	    };

	    skeleton.setZIndex(2);
	    attachChild(skeleton);
	}

	else if (enemy_type.equals("snowman")) {

	    // snowman
	    maximum_score += 100;
	    final Golem_Small snowman = new Golem_Small(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.cannon_region, vbom, 2, physicsWorld,
		    BodyDef.BodyType.StaticBody, PHYSICS_FIXTURE_DEF, camera,
		    0, player, this) {

		boolean collided = false;

		@Override
		public void throwBone() {
		    // No more throws once the snowman's life is down to 1.
		    if (life <= 1) {
			return;
		    }

		    animate(new long[] { 150, 150, 150, 150, 150 }, false,
			    new IAnimationListener() {

				@Override
				public void onAnimationStarted(
					AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				}

				@Override
				public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount,
					int pInitialLoopCount) {
				}

				@Override
				public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				}

				@Override
				public void onAnimationFinished(
					AnimatedSprite pAnimatedSprite) {

				    // The throw sound plays only while the snowman is on screen and the game has
				    // started.
				    if (!isCulled(camera) && gameStarted) {
					if (resourcesManager.falling_block_sound != null) {
					    resourcesManager.falling_block_sound
						    .play();
					}
				    }

				    // The snowball starts left of the snowman's left edge by a quarter of its
				    // region's width, is scaled to 0.7 and, when shot, is killed with the side
				    // value -1.
				    BossBone bone = new BossBone(
					    getX() - getWidth() / 2.0f
						    - resourcesManager.snowball_region
							    .getWidth() / 4.0f,
					    getY(),
					    resourcesManager.snowball_region,
					    vbom,
					    1,
					    physicsWorld,
					    BodyDef.BodyType.KinematicBody,
					    ENEMY_BULLET_FIXTURE_DEF, camera) {

					    @Override
					    public void Collided() {
						switch (EnemyCollisionDetection(
							player, this,
							collided, true)) {
						case NO_COLLISION:
						    collided = false;
						    break;
						case PLAYER_DIE:
						    collided = true;
						    break;
						case ENEMY_DIE:
						    collided = true;
						    break;
						default:
						    break;
						}

						for (int x = 0; x < activeBullets
							.size(); x++) {
						    if (!isDead()
							    && activeBullets
								    .get(x).body
								    .isActive()
							    && collidesWith(activeBullets
								    .get(x))) {
							setKilledByBullet(-1);

							ManageCollision();
							activeBullets
								.get(x)
								.deactivateBullet();
						    }
						}
					    }
					};

				    bone.setScale(0.7f);

				    GameScene.this.attachChild(bone);
				    stopAnimation(0);
				}
			    });
		}

		// Empty on purpose of the shown code: touching the snowman itself does nothing, and only
		// its snowballs hurt; its body uses the physics def, so it stands like level geometry.
		@Override
		public void Collided() {
		}

	    };

	    snowman.setZIndex(2);
	    attachChild(snowman);
	}

    }

    enum COLLISION_STATE {
        PLAYER_DIE, ENEMY_DIE, NO_COLLISION, DEFAULT
    }

    private COLLISION_STATE EnemyCollisionDetection(Player p, EnemyBase e, boolean alreadyCollided, boolean canBeStomped) {

        if (e == null || p == null) {
            return COLLISION_STATE.NO_COLLISION;
        }

        if (p.collidesWith(e) && !e.isProtected) {

            if (!e.isProtected) {
                // The flag collidedWithEnemy must already be true, so no outcome is applied until
                // it is set; a handled contact, a dead enemy or a dead player also make contact
                // harmless.
                if (!collidedWithEnemy || alreadyCollided || e.isDead() || p.dead) {
                    return COLLISION_STATE.DEFAULT;
                }

                // A stomp needs a stompable enemy, the player's bottom higher than 5 pixels below
                // the enemy's bottom edge, and a fall faster than 8. Example: a player at y 200
                // with height 64 (bottom 168) over a 32-tall enemy at y 180 gives 168 + 16 + 5 =
                // 189 > 180, so falling at -9 stomps it.
                boolean collisionStateFromEnemyBounce = (canBeStomped
                        && (p.getY() - p.getHeight() / 2f + e.getHeight() / 2f + 5 > e
                        .getY())
                        && p.getBody().getLinearVelocity().y < -8);

                if (p.isProtectedByStar() || collisionStateFromEnemyBounce) {
                    if (collisionStateFromEnemyBounce) {
                        p.enemyBounce();
                        // Clearing the flag means any further outcome waits for a fresh
                        // beginContact with an enemy.
                        collidedWithEnemy = false;
                    }
                    // The slide direction is taken from the player's side: -1 when the player is
                    // left of the enemy, 1 otherwise.
                    if (e.canSlide) {
                        if (p.getX() < e.getX())
                            e.slideDirection = -1;
                        else
                            e.slideDirection = 1;
                    }
                    // Star contact kills through FinishCollidedFromDestroyableBlock(-1) and a
                    // stomp through ManageCollision; both give 100 points, and the result is
                    // ENEMY_DIE only for killable enemies.
                    if (p.isProtectedByStar()) {
                        e.FinishCollidedFromDestroyableBlock(-1);
                    } else {
                        e.ManageCollision();
                    }

                    this.addToScore(100);

                    if (e.isKillable)
                        return COLLISION_STATE.ENEMY_DIE;
                    else
                        return COLLISION_STATE.NO_COLLISION;
                } else {
                    // A slide-capable enemy shown on its last tile and not sliding yet is kicked
                    // off in the direction away from the player instead of hurting it.
                    if (e.canSlide
                            && e.getCurrentTileIndex() == e.getTileCount() - 1
                            && !e.isSliding) {

                        if (p.getX() < e.getX())
                            e.slideDirection = -1;
                        else
                            e.slideDirection = 1;
                        e.ManageCollision();
                        return COLLISION_STATE.ENEMY_DIE;
                    } else if (!e.isSuspended() && !p.isProtected()) {

                        // Player Dies
                        if (p.decreaseLife() == 0) {
                            if (this.music != null)
                                this.music.pause();

                            this.playerDie(true, false);
                        } else {

                            changeLifes();

                            p.setProtected(8);

                        }
                        return COLLISION_STATE.PLAYER_DIE;
                    }

                }
            } else {
                p.enemyBounce();
            }
        } else {
            return COLLISION_STATE.NO_COLLISION;
        }

        // DEFAULT also covers touching a suspended enemy or being protected, so the caller leaves
        // its collided flag unchanged.
        return COLLISION_STATE.DEFAULT;
    }

    private void playerDie(boolean animation, final boolean timeOut) {

        // Runs the death sequence once; later calls go through this dead check.
        if (!player.dead) {
            if (this.resourcesManager.bossFightSound != null) {
                this.resourcesManager.bossFightSound.pause();

            }

            player.isSwimming = false;

            player.setDead();
            resourcesManager.camera.setChaseEntity(null);
            if (this.music != null)
                this.music.pause();
            if (resourcesManager.gameover_sound != null) {
                resourcesManager.gameover_sound.play();
            }

            // The HUD is moved off screen so no controls show during the death sequence.
            gameHUD.setY(-1000);

            // Dying resets the saved bullets and power-up state, so the next attempt starts small
            // with no ammunition.
            prefs.edit().putInt("bullets", 0).commit();

            prefs.edit().putInt("playerState", 0).commit();

            player.getBody().setLinearVelocity(0, 0);

            final int direction;
            if (player.isFlippedHorizontal()) {
                direction = -1;
            } else {
                direction = 1;
            }
            player.setProtectedInfinite(true);
            // Every fixture becomes a sensor so the falling body passes through the level, and the
            // body is disabled until the bounce; the death frame is 23 for state 2 and 22
            // otherwise.
            for (int i = 0; i < player.getBody().getFixtureList().size; i++)
                player.getBody().getFixtureList().get(i).setSensor(true);

            player.getBody().setActive(false);
            if (player.playerState == 2) {
                this.player.stopAnimation(23);
            } else {
                this.player.stopAnimation(22);
            }

            if (animation) {
                this.registerUpdateHandler(new TimerHandler(0.8f,
                        new ITimerCallback() {

                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                player.getBody().setActive(true);

                                // 0.8 s later the body is re-enabled and knocked up and back: an
                                // unflipped player (direction 1) receives an impulse of (-30, 40).
                                player.getBody()
                                        .applyLinearImpulse(
                                                new Vector2(direction * -30, 40),
                                                player.getBody()
                                                        .getWorldCenter(), true);
                            }
                        }));

                // At 2.5 s the game-over scene is set as child with modal update and touch, so the
                // level stays drawn but frozen; it shows the timeout text when the clock ran out.
                this.registerUpdateHandler(new TimerHandler(2.5f,
                        new ITimerCallback() {

                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {

                                String toast = resourcesManager.activity
                                        .getString(R.string.gameover);
                                if (timeOut) {
                                    toast = resourcesManager.activity
                                            .getString(R.string.timeout);

                                }
                                setChildScene(
                                        new GameOverScene(camera,
                                                resourcesManager, vbom,
                                                GameScene.this, engine, currentLevel,toast),
                                        false, true, true);
                            }
                        }));
            } else {
                // Without the bounce, as after a fall, the game-over scene appears after 1.5 s.
                this.registerUpdateHandler(new TimerHandler(1.5f,
                        new ITimerCallback() {

                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {

                                String toast = resourcesManager.activity
                                        .getString(R.string.gameover);
                                if (timeOut) {
                                    toast = resourcesManager.activity
                                            .getString(R.string.timeout);

                                }

                                setChildScene(
                                        new GameOverScene(camera,
                                                resourcesManager, vbom,
                                                GameScene.this, engine, currentLevel, toast),
                                        false, true, true);
                            }
                        }));
            }

        }

    }

    private void createHUD() {


        gameHUD = new HUD();

        // A 400 x 160 transparent pad split into halves; area remembers the half last pressed (0
        // none, 1 left, 2 right) so MOVE events inside the same half do not restart the run.
        final Rectangle dPad = new Rectangle(180, 150, 400,160, vbom) {

            int area;

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                    case TouchEvent.ACTION_MOVE:

                        if (pTouchAreaLocalX < this.getWidth() / 2) {
                            if (area == 2 || area == 0) {
                                rightArrow.setCurrentTileIndex(0);
                                leftArrow.setCurrentTileIndex(1);
                                area = 1;
                                player.setRun(false);
                                player.startAnimation();
                            }
                        } else {
                            if (area == 1 || area == 0) {
                                rightArrow.setCurrentTileIndex(1);
                                leftArrow.setCurrentTileIndex(0);
                                area = 2;
                                // Switching halves flips the highlighted arrow and restarts the
                                // run in the new direction.
                                player.setRun(true);
                                player.startAnimation();

                            }
                        }

                        break;
                    case TouchEvent.ACTION_UP: {
                        // Lifting the finger clears the area so the next press in either half
                        // starts a run.
                        area = 0;
                        player.cancelRun();
                        rightArrow.setCurrentTileIndex(0);
                        leftArrow.setCurrentTileIndex(0);
                        break;
                    }
                }
                return true;
            }

        };
        dPad.setColor(Color.TRANSPARENT);


        // Both arrows and the down button are children of this controls sprite, placed 35 pixels
        // in from its sides and near its bottom.
        Sprite controls = new Sprite(dPad.getWidth() / 2, dPad.getHeight() / 2, resourcesManager.dpad, vbom);

        rightArrow = new TiledSprite(controls.getWidth()-35, controls.getHeight() / 2, resourcesManager.dpad_button, vbom);
        rightArrow.setAlpha(0.4f);
        leftArrow = new TiledSprite(35, controls.getHeight() / 2, resourcesManager.dpad_button, vbom);
        leftArrow.setFlippedHorizontal(true);
        leftArrow.setAlpha(0.4f);
        // Pressing squats; on a pipe marker it enters the bonus area or leaves it, and in a water
        // bonus area swimming turns on when entering and off when leaving.
        downArrow = new ButtonSprite(controls.getWidth() / 2, 20f, resourcesManager.down_button_region, vbom){

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                switch (pSceneTouchEvent.getAction()) {

                    case TouchEvent.ACTION_DOWN:
                        player.setSquatTileIndex();
                        if(canEnterPipe){

                            if(pipeTypeDownArrowEnter) {
                                sortLayers();
                                player.animateEnterPipe(pipeEnterX, maxXBounds, GameScene.this, maxXBounds2);
                                if (isWaterBonus) {
                                    player.isSwimming = true;
                                }
                            }else {
                                player.animateExitPipe(pipeEndX, pipeEndY, maxXBounds, GameScene.this);
                                if (isWaterBonus) {
                                    player.isSwimming = false;
                                }
                            }
                        }
                        break;
                    case TouchEvent.ACTION_MOVE:
                        break;
                    case TouchEvent.ACTION_UP:

                        // Release restores the idle tile only when the player is not in a pipe
                        // transition and has at least one foot contact.
                        if(player.isInTransition){
                            break;
                        }
                        if(player.footContacts>0) {
                            player.setIdleTileIndex();
                         }


                        break;
                }
                return true;
            }
        };
        downArrow.setAlpha(0.4f);

        // Right-hand pad: its left half shoots and, if held 0.7 s, runs fast; its right half
        // jumps. The pad is rotated -45 degrees later and its arrows are rotated back so they stay
        // upright.
        final Rectangle jumpShotPad = new Rectangle(1020, 110, 360, 160, vbom) {

            int area;
            boolean touched = false;

            boolean canShot = true;

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

                switch (pSceneTouchEvent.getAction()) {

                    case TouchEvent.ACTION_DOWN:
                    case TouchEvent.ACTION_MOVE:

                        //shoot
                        if (pTouchAreaLocalX < (this.getWidth() / 2)) {
                            if (area == 2 || area == 0) {
                                jumpArrow.setCurrentTileIndex(0);
                                shotArrow.setCurrentTileIndex(1);
                                // clearUpdateHandlers clears the pad's own timers, including the
                                // repeating addJump timer a jump may have left running.
                                clearUpdateHandlers();
                                area = 1;

                                touched = true;

                                //running fast if the button is still held
                                registerUpdateHandler(new TimerHandler(0.7f, new ITimerCallback() {
                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        // The fast run starts only if the shoot half is still held
                                        // after 0.7 s and the player is not swimming.
                                        if (touched && !player.isSwimming) {
                                            player.setRunFast();
                                        }
                                    }
                                }));

                                //shooting if a flame bullet is available
                                if(player.playerState == 2) {
                                    // One shot per press, only for state 2: canShot resets on
                                    // ACTION_UP. The first bullet with an inactive body appears 25
                                    // pixels ahead of the player and moves at 25 units per second,
                                    // both negated when the player is flipped, and one bullet is
                                    // taken from the count.
                                    if (canShot) {
                                        canShot = false;
                                        for (int i = 0; i < activeBullets.size(); i++) {
                                            Body body = activeBullets.get(i).body;
                                            if (!body.isActive()) {

                                                player.startShotAnimation();

                                                //shot sound
                                                if (resourcesManager.shot_sound != null) {
                                                    resourcesManager.shot_sound.play();
                                                }

                                                activeBullets.get(i).setVisible(true);
                                                body.setActive(true);
                                                activeBullets.get(i).setScale(0.8f);
                                                float str = 25;
                                                activeBullets.get(i).setFlippedHorizontal(false);
                                                if (player.isFlippedHorizontal()) {
                                                    str = -25;
                                                    activeBullets.get(i).setFlippedHorizontal(true);
                                                }
                                                // Positions divided by 32 convert pixels to physics
                                                // units, the scale every setTransform in this scene
                                                // uses.
                                                body.setTransform((player.getX() + str) / 32.0f, player.getY() / 32.0f, 0);
                                                activeBullets.get(i).setCanUpdate();
                                                activeBullets.get(i).initVelocity = str;
                                                activeBullets.get(i).stopAnimation();
                                                activeBullets.get(i).setCurrentTileIndex(0);
                                                body.setLinearVelocity(str, 0);
                                                activeBullets.get(i).startRotation(str);
                                                changeBullets(-1);
                                                break;

                                            }
                                        }
                                    }
                                }
                            }

                        } else {
                            // A jump starts only on entering this half while the player is not
                            // resizing; touched is set false, which also disarms a pending
                            // fast-run check from the shoot half, since this branch does not clear
                            // timers.
                            if ((area == 0 || area == 1) && !player.resizing) {
                                jumpArrow.setCurrentTileIndex(1);
                                shotArrow.setCurrentTileIndex(0);
                                area = 2;
                                touched = false;
                                registerUpdateHandler(new TimerHandler(3.5f, new ITimerCallback() {
                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        if (!touched) {
                                            // If the pad is not touched again within 3.5 s, the
                                            // run falls back to slow once.
                                            player.setRunSlow();
                                            touched = true;
                                        }
                                    }
                                }));

                                //jumping, and letting user jump higher if pressing button longer
                                registerUpdateHandler(new TimerHandler(0.01f, true, new ITimerCallback() {
                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        player.addJump();
                                    }
                                }));

                                player.jump(1);


                            }

                        }
                        break;



                    case TouchEvent.ACTION_UP: {
                        // Release resets the shot lock and both arrows, stops every pad timer and
                        // arms the 3.5 s slow-run fallback again.
                        canShot = true;
                        area = 0;
                        jumpArrow.setCurrentTileIndex(0);
                        shotArrow.setCurrentTileIndex(0);
                        clearUpdateHandlers();
                        touched = false;

                        registerUpdateHandler(new TimerHandler(3.5f, new ITimerCallback() {
                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                if (!touched) {
                                    player.setRunSlow();
                                    touched = true;
                                }
                            }
                        }));

                        break;
                    }
                }
                return true;
            }

        };
        // The pad is moved 20 pixels right and 50 pixels up from where it was built.
        jumpShotPad.setY(jumpShotPad.getY() + 50);
        jumpShotPad.setX(jumpShotPad.getX() + 20);
        jumpShotPad.setColor(Color.TRANSPARENT);


        jumpArrow = new TiledSprite(jumpShotPad.getWidth() / 4 * 3, jumpShotPad.getHeight() / 2, resourcesManager.jump_arrow_button_region, vbom);
        jumpArrow.setAlpha(0.4f);
        shotArrow = new TiledSprite(jumpShotPad.getWidth() / 4, jumpShotPad.getHeight() / 2, resourcesManager.shot_button_region, vbom);
        shotArrow.setAlpha(0.4f);

        jumpShotPad.setRotation(-45);
        jumpArrow.setRotation(-jumpShotPad.getRotation());
        shotArrow.setRotation(-jumpShotPad.getRotation());

        //pause

        ButtonSprite pauseSprite = new ButtonSprite(80, 650, resourcesManager.pause_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {


                if (pTouchEvent.isActionUp()) {

                    // Pausing hides the HUD, pauses the boss music if a boss fight is on, opens
                    // the pause scene with modal update and touch, then pauses the level music.
                    gameHUD.setY(-1000);



                    if (resourcesManager.isBossFight) {
                        try {
                            resourcesManager.bossFightSound.pause();
                        } catch (Exception e) {
                        }
                    }

                    setChildScene(new PauseScene(camera, resourcesManager, vbom, GameScene.this, engine, currentLevel, music), false, true, true);
                    if (music != null) {
                        music.pause();
                    }
                } else if (pTouchEvent.isActionDown()) {
                    //pause sound
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                }


                return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        pauseSprite.setScale(0.9f);

        //store
        final ButtonSprite collectCoins = new ButtonSprite(80, 550, resourcesManager.store_small_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {


                if (pTouchEvent.isActionUp()) {
                    // The store hides the HUD far off screen, stops the button's pulse for good by
                    // saving storeClicked, commits the coin total and opens the store for world
                    // (currentLevel - 1) / 20, for example 0 for levels 1–20.
                    camera.getHUD().setY(-5000);

                    if (resourcesManager.isBossFight) {
                        try {
                            resourcesManager.bossFightSound.pause();
                        } catch (Exception e) {
                        }
                    }
                    clearEntityModifiers();
                    setScale(0.9f);
                    prefs.edit().putBoolean("storeClicked", true).commit();

                    prefsGP.edit().putInt("coinsCollectedGP", coinsCollected).commit();
                    if(music != null){
                        music.pause();
                    }
                    setChildScene(new StoreScene(camera, GameScene.this.resourcesManager, GameScene.this.vbom, GameScene.this, engine,true, (currentLevel-1)/20,music, false), false, true, true);

                } else if (pTouchEvent.isActionDown()) {
                    //button sound
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                }

                return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        collectCoins.setScale(0.9f);
        // The button pulses between scale 0.9 and 1 until the store has been opened once.
        if (!prefs.getBoolean("storeClicked", false)) {
            collectCoins.registerEntityModifier(new LoopEntityModifier( new SequenceEntityModifier(new ScaleModifier(1,0.9f,1),new ScaleModifier(1,1,0.9f))));
        }

        // AndEngine Text objects hold only as many characters as their initial string, so the
        // placeholder strings reserve room for the values written later.
        scoreText = new Text(220, 605, resourcesManager.fontSmall, "Score:\n0123456789", new TextOptions(HorizontalAlign.LEFT), vbom);
        scoreText.setAnchorCenter(0, 0);
        scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + 0);

        timeText = new Text(scoreText.getX() + 200, 605, resourcesManager.fontSmall, resourcesManager.activity.getString(R.string.time) + "\n" + time, new TextOptions(HorizontalAlign.LEFT), vbom);
        timeText.setAnchorCenter(0, 0);
        gameHUD.attachChild(timeText);


        coinText = new Text(timeText.getX() + 200, 605, resourcesManager.fontSmall, "Coins:\nXXXXXXXXXXXXXXXXXXXX" + coinsCollected, new TextOptions(HorizontalAlign.LEFT), vbom);
        coinText.setText(resourcesManager.activity.getString(R.string.coins)+"\n" + coinsCollected);
        coinText.setAnchorCenter(0, 0);
        gameHUD.attachChild(coinText);



        // Opens the same store scene from next to the coin counter, passing true as the last
        // argument.
        ButtonSprite coinsPlusButton = new ButtonSprite(coinText.getX() + 185, 668, resourcesManager.plus_coins_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {


               if (pTouchEvent.isActionUp()) {
                   camera.getHUD().setY(-5000);

                   if (resourcesManager.isBossFight) {
                       try {
                           resourcesManager.bossFightSound.pause();
                       } catch (Exception e) {
                       }
                   }
                   if(music != null){
                       music.pause();
                   }

                   setChildScene(new StoreScene(camera, GameScene.this.resourcesManager, GameScene.this.vbom, GameScene.this, engine, true, (currentLevel-1)/20,music, true), false, true, true);


                } else if (pTouchEvent.isActionDown()) {
                    //button sound
                    if (resourcesManager.bubble_sound != null) {
                        resourcesManager.bubble_sound.play();
                    }
                }

                return super.onAreaTouched(pTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        coinsPlusButton.setScale(0.85f);

        gameHUD.attachChild(coinsPlusButton);
        gameHUD.registerTouchArea(coinsPlusButton);


        // Binding keeps each touch sequence with the area that got its ACTION_DOWN, so a finger
        // sliding off a pad still delivers its ACTION_UP there.
        gameHUD.setTouchAreaBindingOnActionDownEnabled(true);

        gameHUD.registerTouchArea(pauseSprite);

        // jumpShotPad is registered before dPad and downArrow, so for overlapping touch areas the
        // registration order decides which one gets the event.
        gameHUD.registerTouchArea(jumpShotPad);
        gameHUD.registerTouchArea(dPad);
        gameHUD.registerTouchArea(downArrow);
        gameHUD.registerTouchArea(collectCoins);

        controls.attachChild(leftArrow);
        controls.attachChild(rightArrow);
        controls.attachChild(downArrow);
        // The controls sprite is drawn at 0.4 alpha like the arrows on it.
        controls.setAlpha(0.4f);

        dPad.attachChild(controls);
        jumpShotPad.attachChild(jumpArrow);
        jumpShotPad.attachChild(shotArrow);

        gameHUD.attachChild(collectCoins);
        gameHUD.attachChild(pauseSprite);
        gameHUD.attachChild(scoreText);
        gameHUD.attachChild(jumpShotPad);
        gameHUD.attachChild(dPad);

        camera.setHUD(gameHUD);

    }

    public void pauseScene(){
        if(!levelFinished){
            // The pause scene opens only while the level is not finished.
            gameHUD.setY(-1000);
            setChildScene(new PauseScene(camera, resourcesManager, vbom, GameScene.this, engine,  currentLevel, music), false, true, true);
        }
    }

    public void sortLayersBack(){
        // Restores the usual order, map at 0 and player at 3, after a pipe transition.
        mTMXTiledMap.setZIndex(0);
        player.setZIndex(3);
        sortChildren();
    }

    public void sortLayers() {

        mTMXTiledMap.setZIndex(1);//tiles in front of player, so it is like
        // he is going out from pipe or from tunnel
        player.setZIndex(0);

        sortChildren();
    }

    private void updateTime() {

        // Ticks every 0.5 s while pauseTime is false. At 50 ticks left (25 seconds) the time text
        // starts pulsing, a hurry-up message appears and the warning sound plays, once; at zero
        // the player dies with the timeout message, and time keeps decreasing past zero with each
        // call going through playerDie's dead check.
        registerUpdateHandler(new TimerHandler(0.5f, true, new ITimerCallback() {
            boolean animationStarted = false;
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                if (!pauseTime) {
                    if (time > 0) {
                        if(time <= 50 && !animationStarted){
                            //animate time and play sound
                            timeText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.9f, 1, 1.1f), new ScaleModifier(0.9f, 1.1f, 1))));
                            animationStarted = true;
                            final Text hurryUpText = new Text(600, 450, resourcesManager.font, resourcesManager.activity.getString(R.string.hurry_up), vbom);
                            gameHUD.attachChild(hurryUpText);
                            if(resourcesManager.runningtime_sound != null){
                                resourcesManager.runningtime_sound.play();
                            }

                            // The delay runs on the scene; two seconds later the hurry-up text
                            // fades out over 5 seconds.
                            registerEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                    hurryUpText.registerEntityModifier(new AlphaModifier(5, 1, 0));
                                }
                            }));

                        }
                        timeText.setText(resourcesManager.activity.getString(R.string.time) +"\n" + time);

                    } else {
                        playerDie(true, true);
                    }
                    time--;
                }
            }
        }));
    }


    private void createBackground() {
        // The layer is twice the map's width in pixels. Regions are added from last to first, the
        // first parallax argument starting at -4 and growing by 0.5 per layer: with three regions,
        // region 2 gets -4, region 1 -3.5 and region 0 -3.
        ParallaxLayer layer = new ParallaxLayer(camera, true, mTMXTiledMap.getTileColumns() * 2 * 32, true);

        int z = -4;
        float depth = 0.5f;
        int index = 0;

        Sprite sprite;
        //background layers, the last region is the farthest
        for (int i = resourcesManager.backgroundRegions.size() - 1; i >= 0; i--) {
            sprite = new Sprite(600, 352, 1200, 704, ResourcesManager.getInstance().backgroundRegions.get(i), vbom);
            layer.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(z + depth * index, sprite, true, 1));
            index++;
        }
        attachChild(layer);

        // bonusBackEntity is created here, hidden, before loadLevel fills it.
        bonusBackEntity = new Entity(0,0);
        bonusBackEntity.setVisible(false);
        this.attachChild(bonusBackEntity);


    }

    public void addToScore(int i) {
        score += i;
        // The text pulses from scale 1 to 1.1 over 0.5 s and snaps back to 1 when done.
        scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);

        scoreText.registerEntityModifier(new ScaleModifier(0.5f, 1,1.1f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                scoreText.setScale(1);
            }
        }));

    }

	public void changeBullets(int bulletNumber){
		// Clamped at zero: a count of 0 with -1 stays 0, and 3 with +10 becomes 13.
		bulletCount = Math.max(0, bulletCount + bulletNumber);
	}
	
	
	public void addToCoin(){

		// Only shows and pulses the current value; callers raise coinsCollected first.
		coinText.setText(resourcesManager.activity.getString(R.string.coins)+"\n"+coinsCollected);

		
		coinText.registerEntityModifier(new ScaleModifier(0.5f, 1f, 1.1f,new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				coinText.setScale(1f);
				
			}
		}));
		
	}
	public void changeLifes(){
		
};
	public void addToCoinNoAnimation() {
		// Same text refresh as addToCoin without the pulse.
		coinText.setText(resourcesManager.activity.getString(R.string.coins)+"\n"+coinsCollected);
		
	}

	
	
	
	private void createPhysics()
	{
		// Steps at a fixed 60 per second with gravity -35 on y, no sleeping bodies, and 8 velocity
		// and 3 position iterations; registering it as an update handler is what advances the
		// simulation each frame.
		physicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0, -35), false, 8, 3);

		physicsWorld.setContactListener(contactListener());
        registerUpdateHandler(physicsWorld);
	}
	
	
	private ContactListener contactListener()
	{
		return new ContactListener()
		{

		    @Override
		    public void beginContact(Contact contact)
		    {
		        final Fixture x1 = contact.getFixtureA();
		        final Fixture x2 = contact.getFixtureB();

		        // Only bodies carrying user data take part; tags are compared as strings, or
		        // checked for UserDataCustom on enemies, and every case is checked in both fixture
		        // orders because either body may be reported as A.
		        if (x1.getBody().getUserData() != null && x2.getBody().getUserData() != null)
		        {
		        	
		        	
		        	if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("ground")) 
			        {
			        	// Only the foot fixture grounds the player; every foot-ground contact
			        	// re-enables block hits, but the landing effects run only for the first
			        	// open contact.
			        	if (x2.getUserData().toString().equals("foot"))
				        {
			        		canDestroyBlock=true;
			        		if (beginBeforeEnd==0)
			        		{
			        			player.increaseFootContacts();
				        		player.onGround=true;
				        		player.jumped=false;
				        		player.stopAnimation();
				        		
				        		// A landing without horizontal speed while lives remain shows the
				        		// idle tile; a running player whose animation stopped gets it
				        		// restarted.
				        		if (x2.getBody().getLinearVelocity().x==0&&player.getLifes()>0){
				        			player.setIdleTileIndex();
				        		}
				        		
				        		
				        		if (player.isRunning()&&!player.isAnimationRunning()){
				        			player.startAnimation();
				        		}			        			
			        		}
			        		
			        		beginBeforeEnd++;
				        	
				        }
			        	

			        } 
			        else if (x1.getBody().getUserData().equals("player") && x2.getBody().getUserData().equals("ground")) 
			        {
			        	if (x1.getUserData().toString().equals("foot"))
				        {
			        		canDestroyBlock=true;
			        		
			        		
			        		if (beginBeforeEnd==0)
			        		{
			        			player.increaseFootContacts();
				        		player.onGround=true;
				        		player.jumped=false;
				        		player.stopAnimation();
				        		
				        		if (x1.getBody().getLinearVelocity().x==0&&player.getLifes()>0){
				        			player.setIdleTileIndex();
				        		}
				        		
				        		if (player.isRunning()&&!player.isAnimationRunning()){
				        			player.startAnimation();
				        		}
			        			
			        		}
				        	
			        		beginBeforeEnd++;
				            
				        }
			        	

			        }  else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("trap")) 
			        {
			        		// Trap contact only sets the flag; the damage is applied in the
			        		// player's per-frame update.
			        		collidedWithTrap=true;
				        	

			        } else if (x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player")) 
			        {
			        		collidedWithTrap=true;
				        	

			        } else if (x2.getBody().getUserData().equals("star") && x1.getBody().getUserData().equals("ground")) 
			        {
			        		
				        	
			        	// starY holds the star body's y position. If the star sits lower
			        	// than the ground's y minus both first-fixture radii, the star's first
			        	// fixture becomes a sensor so it can pass through. Otherwise it stays
			        	// solid.
			        	float starY=x2.getBody().getPosition().y;
			        	if (starY<x1.getBody().getPosition().y -x1.getBody().getFixtureList().get(0).getShape().getRadius()-x2.getBody().getFixtureList().get(0).getShape().getRadius()){
			        		x2.getBody().getFixtureList().get(0).setSensor(true);
			        	}  else{
			        		x2.getBody().getFixtureList().get(0).setSensor(false);
			        	}
			        	
			        	
			        	

			        } else if (x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("star")) 
			        {
			        	
			        	// Here the bodies are the other way round: x2 is the ground and x1 is the
			        	// star, so the star's y and its fixture come from x1.
			        	float starY=x1.getBody().getPosition().y;
			        	if (starY<x2.getBody().getPosition().y -x2.getBody().getFixtureList().get(0).getShape().getRadius()-x1.getBody().getFixtureList().get(0).getShape().getRadius()){
			        		x1.getBody().getFixtureList().get(0).setSensor(true);
			        	}  else{
			        		x1.getBody().getFixtureList().get(0).setSensor(false);
			        	}
				        	
				        

			        } else if (x2.getBody().getUserData().equals("bullet") && (x1.getBody().getUserData().equals("ground")||x1.getBody().getUserData().equals("physics")))
			        {
			        	 // A bullet touching ground or a physics-tagged body gets an upward y
			        	 // speed of 8 while keeping its x speed, so it hops along the floor.
			        	 x2.getBody().setLinearVelocity(new Vector2(x2.getBody().getLinearVelocity().x,8));

			        } else if ((x2.getBody().getUserData().equals("ground")||x2.getBody().getUserData().equals("physics")) && x1.getBody().getUserData().equals("bullet"))
			        {
			        	 x1.getBody().setLinearVelocity(new Vector2(x1.getBody().getLinearVelocity().x,8));

			        }  else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom){
			        	// Player–enemy contact only raises the flag; EnemyCollisionDetection in
			        	// the enemy's Collided decides the outcome.
			        	collidedWithEnemy=true;

			        } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")){
			        	collidedWithEnemy=true;

			        } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("trap")){
			        	// A sliding enemy that reaches a trap is stopped through
			        	// FinishCollidedFromDestroyableBlock(-1) and no longer slides.
			        	EnemyBase e2=((UserDataCustom) x2.getBody().getUserData()).getObject();
			        	
			        	if (e2.isSliding){
			        		e2.FinishCollidedFromDestroyableBlock(-1);
			        		e2.isSliding=false;
			        	}
			        } else if (x1.getBody().getUserData() instanceof UserDataCustom && x2.getBody().getUserData().equals("trap")){
			        	EnemyBase e1=((UserDataCustom) x1.getBody().getUserData()).getObject();
			        	
			        	if (e1.isSliding){
			        		e1.FinishCollidedFromDestroyableBlock(-1);
			        		e1.isSliding=false;
			
			        	}
			        } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData() instanceof UserDataCustom){
			        	Log.e("aa", "kolizja");
			        	EnemyBase e1=((UserDataCustom) x1.getBody().getUserData()).getObject();
			        	EnemyBase e2=((UserDataCustom) x2.getBody().getUserData()).getObject();
			        	
			        	// Between two enemies, a sliding one knocks out the other (both if both
			        	// slide, skipping dead ones); two non-sliding live enemies both reverse
			        	// their x velocity and walk apart.
			        	if (e1.isSliding && e2.isSliding){
			        		if (!e1.isDead())
			        			e1.FinishCollidedFromDestroyableBlock(-1);
			        		
			        		if (!e2.isDead())
			        			e2.FinishCollidedFromDestroyableBlock(-1);
			        		
			        	}else if (e1.isSliding){
			        		if (!e2.isDead())
			        			e2.FinishCollidedFromDestroyableBlock(-1);
			        		
			        	}else if (e2.isSliding){
			        		Log.e("1", "e2 slide");
			        		if (!e1.isDead())
			        			e1.FinishCollidedFromDestroyableBlock(-1);
			        		
			        		
			        	}else{
			        		if (!e1.isDead()&&!e2.isDead()){
				        		x1.getBody().setLinearVelocity(-x1.getBody().getLinearVelocity().x,x1.getBody().getLinearVelocity().y );
				        		x2.getBody().setLinearVelocity(-x2.getBody().getLinearVelocity().x,x2.getBody().getLinearVelocity().y );
			        		}
			        	}

			        }
		        }

		    }


			@Override
		    public void endContact(Contact contact)
		    {
		        Fixture x1 = contact.getFixtureA();
		        Fixture x2 = contact.getFixtureB();

		        if (x1.getBody().getUserData() != null && x2.getBody().getUserData() != null)
		        {
		        	if (x1.getBody().getUserData().equals("ground") && x2.getBody().getUserData().equals("player")) 
			        {

		        		if (x2.getUserData().toString().equals("foot")){

		        			// Mirrors beginContact: grounding is lost only when the last open foot
		        			// contact ends, and only while the player has lives and an active
		        			// body, so the death sequence leaves the counter alone.
		        			if (player.getLifes()>0&&player.getBody().isActive()){
				        		if (beginBeforeEnd==1){
				        			player.onGround=false;
				        			player.decreaseFootContacts();
				        			player.stopAnimation();		        			
				        			if (player.getLifes()>0){
					        			// Leaving the ground after a jump plays the jump
					        			// animation; walking off an edge shows the jump tile and,
					        			// at move speed 2, sets an upward velocity of 3.8.
					        			if (player.jumped){
	
						        			player.animateJump();
					        			
						        			player.jumped=false;
					        			}else{
					        				player.setJumpTileIndex();

					        				if (player.getMoveSpeed()==2)
					        					player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
					        			}
					        			
				        			}
				        			
				        			
				        		}
				        		// The counter is kept from going below zero.
				        		beginBeforeEnd--;
				        		if (beginBeforeEnd<0){
				        			beginBeforeEnd=0;
				        		}
		        			}
		        		}
			        } 
			        else if (x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("player")) 
			        {
			        	
			        		
			        	if (x1.getUserData().toString().equals("foot")){
			        
			        		if (player.getLifes()>0&&player.getBody().isActive()){
				        		if (beginBeforeEnd==1)
				        		{
				        			player.onGround=false;
				        			player.decreaseFootContacts();
				        			player.stopAnimation();
				        			
				        			if (player.getLifes()>0){
					        			if (player.jumped){
					        				
						        			player.animateJump();
					        			
						        			player.jumped=false;
					        			}else{
					        				player.setJumpTileIndex();
					        				if (player.getMoveSpeed()==2){
					        					player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
					        				}
					        			}
					        			
				        			}
				        			
				        		}
				        		beginBeforeEnd--;
				        		if (beginBeforeEnd<0){
				        			beginBeforeEnd=0;
				        		}
			        		}
			        	}
			        }  else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("trap")) 
			        {
			        	// Leaving the trap ends the per-frame damage check in the player's update.
			        	collidedWithTrap=false;
				        	

			        } else if (x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player")) 
			        {
			        	collidedWithTrap=false;
				        	

			        }  else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom){
			        	// Leaving the enemy clears the flag, so no outcome is applied until the
			        	// next contact begins.
			        	collidedWithEnemy=false;

			        } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")){
			        	collidedWithEnemy=false;

			        }
		        }


		    }

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
				
				final Fixture x1 = contact.getFixtureA();
		        final Fixture x2 = contact.getFixtureB();
		        
		        
		        if (x1==null||x2==null)
		        	return;
		        if (x1.getBody().getUserData() != null && x2.getBody().getUserData() != null)
		        {
		        	if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom){
			        	// Player–enemy contacts are disabled before solving, so the bodies overlap
			        	// without pushing each other apart and the outcome comes only from
			        	// EnemyCollisionDetection.
			        	contact.setEnabled(false);
			        } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")){
			        	contact.setEnabled(false);
			        }

		        }
			}
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
				
			}


		};
	}
	
	@Override
	public void createScene()
	{

	}
	
	@Override
	public void onBackKeyPressed()
	{

	}
	
	
	
	@Override
	public boolean onKeyPressed(int keycode, KeyEvent event) {
		// The method returns true on every path, so all keys are reported as handled.
		if (keycode==KeyEvent.KEYCODE_A){
			// A runs left and D runs right while the key is down; any other key action cancels the
			// run.
			if (event.isCanceled()){
				player.cancelRun();
			}
			switch(event.getAction()) {
			case KeyEvent.ACTION_DOWN: 
				
				player.setRun(false);
				player.startAnimation();
				break;

			case MotionEvent.ACTION_CANCEL:
				player.cancelRun();
				break;
			default:
				player.cancelRun();
				break;
			}
		}else if (keycode==KeyEvent.KEYCODE_D){
			switch(event.getAction()) {
			case KeyEvent.ACTION_DOWN: 
				player.setRun(true);
				player.startAnimation();
				break;

			case MotionEvent.ACTION_CANCEL:
				player.cancelRun();
				break;
			default:
				player.cancelRun();
				break;
			}
		}else if (keycode==KeyEvent.KEYCODE_C){
			// C is accepted but does nothing in any action.
			switch(event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					break;
				
				case MotionEvent.ACTION_CANCEL:
					break;
				case KeyEvent.ACTION_UP:
				break;
			}
		}else if (keycode==KeyEvent.KEYCODE_Z){
			
			switch(event.getAction()) {
			case KeyEvent.ACTION_DOWN: 

				// Z fires only while ammunition is left: the first free bullet starts 15 pixels
				// ahead of the player and moves at 15 units per second horizontally with a y speed
				// of 3, mirrored when the player is flipped.
				if (bulletCount>0){
					
					for (int i=0;i<activeBullets.size();i++){
						Body FB=activeBullets.get(i).body;
						if (!FB.isActive()){
							if (resourcesManager.shot_sound!=null){
								resourcesManager.shot_sound.play();
							}
							activeBullets.get(i).setVisible(true);
							FB.setActive(true);
							float x=15;
							activeBullets.get(i).setFlippedHorizontal(false);

							if (player.isFlippedHorizontal()){
								x=-15;

							}
							FB.setTransform(((player.getX()+x)/32),player.getY()/32, 0);
							activeBullets.get(i).setCanUpdate();
							activeBullets.get(i).initVelocity=x;
							activeBullets.get(i).stopAnimation();
							activeBullets.get(i).setCurrentTileIndex(0);
							FB.setLinearVelocity(x,3);

							changeBullets(-1);
							
							break;
						}

					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				break;
			}

			
		}
		return true;
	}

	private int destroyableCounter=0;
	
	private void initDestroyElements(){
		// Four sets of four debris pieces are made once and parked at (-100, -100); their fixtures
		// have category 0 and mask 0, so they collide with nothing and only fly and fall.
		for (int i=0;i<4;i++){
			Body array[]=new Body[4];
			for (int j=0;j<4;j++){
				TiledSprite animatedSprite=new TiledSprite(-100, -100, resourcesManager.destroyblock_region,vbom);
				// With destroyableType 1 this starts on tile 2; the tile is set again from the
				// broken block's type each time the piece is reused.
				animatedSprite.setCurrentTileIndex((destroyableType*3)-1);
				animatedSprite.setZIndex(3);
				animatedSprite.setScale(0.3f);
				this.attachChild(animatedSprite);

				FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0,0,0, false, (short)0, (short)0, (short)0);

				Body body = PhysicsFactory.createBoxBody(physicsWorld, animatedSprite, BodyDef.BodyType.DynamicBody, FIXTURE_DEF);
				// The connector makes each sprite follow its body, and the body keeps the sprite
				// as user data so its tile can be changed when reused.
				physicsWorld.registerPhysicsConnector(new PhysicsConnector(animatedSprite, body));
				body.setUserData(animatedSprite);
				
				array[j]=body;

			}
			destroyElements.add(array);
			
		}
		

	}
	
	private void animateDestoryElements(float x, float y,int destroyableNumber){
		// Sets are reused round-robin: with four sets, the fifth broken block reuses set 0, moving
		// its pieces even if they are still falling.
		Body array[]=destroyElements.get(destroyableCounter);
		destroyableCounter=(destroyableCounter+1)%destroyElements.size();
		// Pieces start at the four quarters around the block's centre (±16 pixels), the upper two
		// thrown up at 17 and the lower two at 14, outward at 2 and spinning at ±7.
		for (int j=0;j<array.length;j++){
			Body body=array[j];
			((TiledSprite)body.getUserData()).setCurrentTileIndex(((destroyableNumber+1)*3)-1);

			if ( j==0){
				body.setTransform((x-16)/32, (y+16)/32, 0);
				body.setLinearVelocity(-2, 17);
				body.setAngularVelocity(7);
					
			}else if(j==1){
				body.setTransform((x+16)/32, (y+16)/32, 0);
				body.setLinearVelocity(2, 17);
				body.setAngularVelocity(-7);
			}else if(j==2){
				body.setTransform((x-16)/32, (y-16)/32, 0);
				body.setLinearVelocity(-2, 14);
				body.setAngularVelocity(7);
					
			}else {
				body.setTransform((x+16)/32, (y-16)/32, 0);
				body.setLinearVelocity(2, 14);
				body.setAngularVelocity(-7);
			}

		}
	}

	private void showHiddenBlocks(){
		// Reveals every hidden block at once in load order, writing each into its 2x2 patch,
		// activating body2 and joining it to neighbouring line bodies.
		for (int i=0;i<hiddenBlocksArray.size();i++){
			hiddenBlocksArray.get(i).setVisible(true);
			hiddenBlocksArray.get(i).body2.setActive(true);
			blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)]=(BlockBase)hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)+1]=(BlockBase)hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)+1][hiddenBlocksCols.get(i)]=(BlockBase)hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)+1][hiddenBlocksCols.get(i)+1]=(BlockBase)hiddenBlocksArray.get(i);
			editLineBodies((BlockBase)hiddenBlocksArray.get(i),true);
		}
	}
	
	public void updateInAppBillingEvents(){
		

		// Each purchased item is a one-shot flag applied to this level and then cleared: mushroom
		// raises the state by 1, flower by 1 and then 2, star gives protection 50, hidden_block
		// reveals all hidden blocks and sets showHiddenBlocks so later hits skip the grid work.
		if (inAppBillingPreferences.getBoolean("mushroom", false)){
			player.increasePlayerState(1);
			inAppBillingPreferences.edit().putBoolean("mushroom", false).commit();

		}
		
		if (inAppBillingPreferences.getBoolean("flower", false)){
			player.increasePlayerState(1);
			player.increasePlayerState(2);
			inAppBillingPreferences.edit().putBoolean("flower", false).commit();

		}
		
		if (inAppBillingPreferences.getBoolean("star", false)){
			player.setProtectedByStar(50);
			inAppBillingPreferences.edit().putBoolean("star", false).commit();

		}
		
		if (inAppBillingPreferences.getBoolean("hidden_block", false)){
			showHiddenBlocks=true;
			showHiddenBlocks();
			inAppBillingPreferences.edit().putBoolean("hidden_block", false).commit();

		}

	}
	
public void unloadScene(){
		
		// Releases the map, the scene, the physics world and the completion window through
		// ResourcesManager and empties the bullet pool; an exception at any step is caught and the
		// remaining steps are skipped.
		try{
			
			resourcesManager.unloadTMXMap(mTMXTiledMap);
			
			resourcesManager.unloadScene(this);
			resourcesManager.unloadPhysics(physicsWorld);
			
			levelCompleteWindow.detachChildren();
			levelCompleteWindow.detachSelf();
			levelCompleteWindow=null;

			activeBullets.clear();
			

		}catch(Exception e){
			
		}
	}

}
