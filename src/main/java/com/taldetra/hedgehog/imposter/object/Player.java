/*
 * Runs the game's player character: an animated sprite tied to a Box2D body. Its physics
 * connector, on every step, moves the sprite, steps the chase camera and checks for a fall out of
 * the world. It also adds extra fall speed and sets the run velocity from direction, swim state
 * and boosts. Calls such as setRun, cancelRun, jump, addJump and startShotAnimation change shared
 * flags that the connector and the animation methods read, while size changes rebuild the hitbox
 * fixture and play a scale or tile-flicker effect. The pipe, balloon, cloud and level-finish
 * sequences make the body kinematic or inactive, chain entity modifiers and timers, and swap the
 * scene's music and camera bounds. Subclasses supply onDie.
 */
package com.taldetra.hedgehog.imposter.object;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public abstract class Player extends AnimatedSprite {

	public boolean bonusExit = false;
	private boolean canRun = false;

	/**
	 * True means moving right with the sprite unflipped, false means left and flipped; set by
	 * setRun and read on each physics step.
	 */
	private boolean direction = true;
	/**
	 * Adds 4 to every run and swim speed while set.
	 */
	private boolean fastRun = false;
	/**
	 * Only enemyBounce reads this, copying distance2 into distance; ordinary jumps stay the same
	 * until that happens.
	 */
	private boolean highJump = false;
	public boolean resizing = false;
	/**
	 * Used as a 0/1 flag rather than a count: increaseFootContacts and decreaseFootContacts set it
	 * to 1 and 0, and several transitions force it to 1 so the player counts as standing on
	 * arrival.
	 */
	public int footContacts = 0;
	/**
	 * Jumps and enemy bounces since the last landing; jump() only starts a ground jump while it is
	 * 0, and increaseFootContacts resets it.
	 */
	private long jumpedCount = 0;
	/**
	 * Running, animation, jumping and bouncing all stop once this is 0; the constructor sets it to
	 * 2 and setDead sets it to 0.
	 */
	private int lifes = 0;
	/**
	 * One flag shared by blinking, star power, resize effects and transitions; whichever of them
	 * clears it ends protection for all.
	 */
	private boolean isProtected = false;
	private boolean isProtectedStar = false;

	public boolean jumped = false;
	public boolean onGround = false;

	public boolean dead = false;
	private Body body;
	private Body lineBody;
	/**
	 * Swim speeds: the first while touching ground, the second while floating; a resize zeroes
	 * moveSpeed but leaves these alone.
	 */
	private int swimmoveSpeed = 5;
	private int swimmoveSpeed2 = 8;
    /**
     * 11 normal, 18 after setRunFast, 0 while a size change plays; getMoveSpeed and startAnimation
     * compare it against 11.
     */
    private int moveSpeed = 11;
	/**
	 * 0 small, 1 big, 2 the form drawn from the second tile row (idle 11, jump 20, shot 21); any
	 * value above 0 gets the big body and scale.
	 */
	public int playerState = 0;

	public boolean wasBodyInactive = false;

	/**
	 * The small form is squashed by different X and Y factors; the resize effects scale between
	 * these and bigScale.
	 */
	private float smallXScale = 0.85f;
	private float smallYScale = 0.65f;

	private float bigScale = 0.99f;
	private BoundCamera camera;
	public boolean isSwimming = false;
	private boolean isInPipe = false;
	public boolean isInTransition = false;

	/**
	 * Set when a swimming mid-air shrink snaps the scale, so startAnimation restarts the swim
	 * stroke even if one is playing.
	 */
	private boolean lowered=false;
	
	/**
	 * The main hitbox fixture; ResizePlayerBody destroys and replaces it, keeping the playerBody
	 * tag.
	 */
	Fixture bodyFixture;
	/**
	 * Music to return to after star power; only the first star of a run of stars saves it.
	 */
	Music gameMusic;
	/**
	 * Level music saved on entering a pipe or balloon bonus and restored by animateExitPipe or
	 * animateExitClouds, so an entry must come before either exit.
	 */
	private Music gameMusicBack;
	float velTest=1f;
	long aDur = 60;
	/**
	 * Frame durations in ms for animate(): length-9 arrays play tiles 0 to 8, while the length-20
	 * arrays give tiles 0 to 11 no time, leaving 12 to 19. dur1/dur2 are the 60 ms run, dur3/dur4
	 * the 30 ms fast run and dur5/dur6 the 100 ms swim.
	 */
	long[] dur1 = { 0, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur };
	long[] dur2 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur };

	long bDur = 30;
	long[] dur3 = { 0, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur };
	long[] dur4 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur };

	long cDur = 100;
	long[] dur5 = { 0, cDur, cDur, cDur, cDur, cDur, cDur, cDur, cDur };
	long[] dur6 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, cDur, cDur, cDur, cDur, cDur, cDur, cDur, cDur };

	boolean levelFinished=false;

	/**
	 * Upward jump speed in m/s on land; enemyBounce can raise it to distance2 (40), and
	 * setJumpHigh's timer puts it back to 20.
	 */
	int distance = 20;
	/**
	 * Upward speed set by every swim stroke.
	 */
	int distanceSwimm = 17;

	int distance2 = 40;
	/**
	 * Sprite y where the current ground jump began; addJump only boosts within 163 px above it.
	 */
	float jumpStart = 0;

	/**
	 * True from a ground jump until a mid-air press or an enemy bounce clears it; addJump only
	 * boosts while it holds.
	 */
	boolean canJumpHigh = false;
	public boolean jumpReleased = false;

	/**
	 * Invisible (alpha 0) child box, half the width and 70% of the height, centred 10 px below the
	 * sprite's middle; it is public for use outside this class.
	 */
	public Rectangle playerRect;

	/**
	 * The latest timers, compared inside their callbacks so that an older timer running out does
	 * not end a newer boost.
	 */
	private TimerHandler fastRunTimer;
	private TimerHandler jumpHighTimer;
	/**
	 * The most recent star colour loop; its listener only ends star power when it is still this
	 * instance.
	 */
	private LoopEntityModifier starLoop;

	/**
	 * Velocity saved by stopBody; resumeBody restores only its vertical part.
	 */
	private Vector2 velocityOnStop = new Vector2();
	/**
	 * True between stopBody and resumeBody; it also blocks addJump.
	 */
	private boolean pausedBody = false;

	private PhysicsWorld physicsWorld;
	/**
	 * Kept so unregisterPhysicsConnector can remove it.
	 */
	PhysicsConnector connector;

	/**
	 * The scale, hitbox and body all depend on playerState, and any positive value starts big. The
	 * camera chases this sprite, and lifes is set to 2 only after the physics exist; setLifeStart
	 * changes it afterwards.
	 */
	public Player(float pX, float pY, VertexBufferObjectManager vbo, BoundCamera camera, PhysicsWorld physicsWorld, FixtureDef objectDef, FixtureDef bodyDef, FixtureDef footDef, final short maskbits, final short categorybit, int playerState) {
		super(pX, pY, ResourcesManager.getInstance().player_region, vbo);

		this.physicsWorld = physicsWorld;

		this.MASKBITS = maskbits;
		this.CATEGORYBIT = categorybit;
		this.playerState = playerState;

		// Scaling pivots on local y 0, the sprite's bottom edge, so the resize effects keep the
		// feet in place.
		this.setScaleCenterY(0);

		if (playerState > 0) {
			this.setScale(bigScale);
		} else {
			this.setScaleX(smallXScale);
			this.setScaleY(smallYScale);
		}

		// Coordinates are in the sprite's local space, so the box moves and flips with the player.
		playerRect = new Rectangle(getWidth() / 2, getHeight() / 2 - 10, getWidth() * 0.5f, getHeight() * 0.7f, vbo);
		playerRect.setAlpha(0);
		attachChild(playerRect);

		createPhysics(camera, physicsWorld, objectDef, bodyDef, footDef);
		camera.setChaseEntity(this);
		lifes = 2;
	}
	
	/**
	 * Overrides the starting count of 2 from the constructor.
	 */
	public void setLifeStart(int lifes){
		this.lifes=lifes;
	}

	/**
	 * Filter bits from the constructor, reused when ResizePlayerBody builds a new hitbox, since
	 * the original FixtureDef is not kept.
	 */
	private short MASKBITS;
	private short CATEGORYBIT;

	private void createPhysics(final BoundCamera camera, PhysicsWorld physicsWorld, FixtureDef objectDef, FixtureDef bodyDef, FixtureDef footDef) {
		this.camera = camera;
		// A playerState of 0 builds the short hitbox.
		body = createPhysicsBody(physicsWorld, objectDef, playerState > 0 ? false : true);

		body.setUserData("player");
		// Fixed rotation keeps the box upright however it is hit.
		body.setFixedRotation(true);

		// At this point the polygon body has one fixture; the tag sets the hitbox apart from the
		// foot fixture added next.
		bodyFixture = body.getFixtureList().get(0);
		bodyFixture.setUserData("playerBody");

		// Bullet mode turns on Box2D's continuous collision for this body, so fast movement does
		// not pass through thin fixtures.
		body.setBullet(true);

		PolygonShape polygonShape = new PolygonShape();
		// Foot box: half-extents 0.606 × 0.3125 m (about 39 × 20 px at 32 px per metre), centred
		// 1.36 m (about 44 px) below the body centre.
		polygonShape.setAsBox(0.606f, 0.3125f, new Vector2(0, -1.36f), 0f);
		footDef.shape = polygonShape;

		body.createFixture(footDef).setUserData("foot");

		// The fixture keeps its own copy of the shape, so the native PolygonShape can be freed
		// here.
		polygonShape.dispose();

		// A vertical edge from y 0 to 2000 px at x 0; the run logic moves it to the camera's left
		// bound as the level scrolls.
		lineBody = PhysicsFactory.createLineBody(physicsWorld, 0, 0, 0, 2000, bodyDef);
		lineBody.setUserData("line");

		// Syncs position only, not rotation (the third and fourth arguments).
		physicsWorld.registerPhysicsConnector(connector = new PhysicsConnector(this, body, true, false) {

			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);

				// Advances the chase camera by a fixed 0.1 s on each physics step, so it follows
				// the freshly moved sprite.
				camera.onUpdate(0.1f);

				// Dies once the centre is half a height below y 0, i.e. the sprite has dropped out
				// of the bottom; transitions and a player already dead are left out.
				if (!isInTransition && !dead && getY() <= 0 - getHeight() / 2) {
					onDie();
				}

				if (body.getLinearVelocity().y < .0f && body.isActive() && body.getType() == BodyType.DynamicBody) {
					// Falling: no damping and extra downward pull, except under water
					body.setLinearDamping(0f);
					if(!isSwimming){
					body.setLinearVelocity(body.getLinearVelocity().x, body.getLinearVelocity().y - 1.5f);
					}
				} else if (!resizing) {
					// Rising or resting bodies get damping 3, but not while resizing, when
					// stopBody may have frozen the body.
					body.setLinearDamping(3);
				}

				// Runs only after setRun or setRunning and while alive; the horizontal speed is
				// overwritten on every step, so contacts cannot slow a run. Example: with the
				// boost on land, the speed is 11 + 4 = 15 m/s, or 22 after setRunFast.
				if (canRun && lifes > 0) {
					int boost = fastRun ? 4 : 0;

					// Kinematic bodies in pipe and balloon sequences and the inactive body at the
					// level end are left alone.
					if (body.isActive() && body.getType() == BodyType.DynamicBody) {
						if (!direction) {
							if (isSwimming) {
								if (footContacts > 0) {
									body.setLinearVelocity(new Vector2(-(swimmoveSpeed + boost), body.getLinearVelocity().y));
								} else {
									body.setLinearVelocity(new Vector2(-(swimmoveSpeed2 + boost), body.getLinearVelocity().y));
								}

							} else {
								body.setLinearVelocity(new Vector2(-(moveSpeed + boost), body.getLinearVelocity().y));
							}
							setFlippedHorizontal(true);

						} else {

							if (isSwimming) {
								if (footContacts > 0) {
									body.setLinearVelocity(new Vector2(swimmoveSpeed + boost, body.getLinearVelocity().y));
								} else {
									body.setLinearVelocity(new Vector2(swimmoveSpeed2 + boost, body.getLinearVelocity().y));
								}
							} else {
								body.setLinearVelocity(new Vector2(moveSpeed + boost, body.getLinearVelocity().y));
							}
							setFlippedHorizontal(false);

							// Move the left camera bound forward with the player and keep the boundary line on it
							if (getX() > 600) {

								// Example: at x 1000 with bounds 300 to 5000, the left bound moves
								// to 400 and the line to 12.5 m; the bound never moves back and
								// stops 600 px short of the right bound.
								if (camera.getBoundsXMin() < getX() - 600 && getX() < (camera.getBoundsXMax() - 600)) {
									camera.setBounds(getX() - 600, 0, camera.getBoundsXMax(), camera.getBoundsYMax());
									lineBody.setTransform(new Vector2(camera.getBoundsXMin() / 32f, lineBody.getWorldCenter().y), 0f);

								}

							}
						}
					}
				}

			}
		});

	}

	/**
	 * Call after any direct change to the camera's left bound so the line follows it.
	 */
	public void updateLineBody() {
		lineBody.setTransform(new Vector2(camera.getBoundsXMin() / 32f, lineBody.getWorldCenter().y), 0f);
	}

	/**
	 * Builds the same outline as ResizePlayerBody: a box 0.68 w wide reaching from −0.98 h up to 0
	 * (small) or 0.56 h (big). For a 64 × 96 px sprite, w = 1.2 m and h = 1.35 m, so x spans
	 * ±0.408 m and y spans −1.323 m to 0 or 0.756 m.
	 */
	private Body createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef objectDef, boolean small) {
		float fullHeightPerc = small ? 0.0f : 0.56f;

		float w = (getWidth() * 0.6f) / 32f;
		float h = (getHeight() * 0.45f) / 32f;

		float bottom = 0 + h * fullHeightPerc;
		float top = -h * 4.9f / 5f;
		float left = -w * 1.7f / 5f;
		float right = w * 1.7f / 5f;

		Body body = PhysicsFactory.createPolygonBody(physicsWorld, this, new Vector2[] { new Vector2(right, top), new Vector2(right, bottom), new Vector2(left, bottom), new Vector2(left, top)
		}, BodyType.DynamicBody, objectDef);
		bodyFixture = body.getFixtureList().get(0);

		return body;
	}

	/**
	 * The 0 check leaves the speed frozen while a size change runs; restarting a playing animation
	 * switches it to the fast frame timing.
	 */
	public void setRunFast() {
		if (moveSpeed != 0) {
			moveSpeed = 18;
		}
		if (isAnimationRunning()) {
			startAnimation();
		}
	}

	/**
	 * Exactly 11 reports 1; 18, and 0 during a resize, report 2.
	 */
	public int getMoveSpeed() {
		if (moveSpeed == 11) {
			return 1;
		} else {
			return 2;
		}
	}
	

	/**
	 * Mirror of setRunFast: back to 11 and the normal frame timing.
	 */
	public void setRunSlow() {
		if (moveSpeed != 0) {
			moveSpeed = 11;
		}
		if (isAnimationRunning()) {
			startAnimation();
		}
	}

	/**
	 * Only 1 and 2 change anything, and other values just play the sound. startStateUpAnimation(2)
	 * runs before playerState becomes 2, so it sees the old state when it picks its toggle count.
	 */
	public void increasePlayerState(int state) {
		if(ResourcesManager.getInstance().mushroom_catch_sound!=null)ResourcesManager.getInstance().mushroom_catch_sound.play();
		
		if (state == 1) {
			// false means grow: the hitbox gets its full height and the scale effect ends big.
			ResizePlayerBody(false);

			playerState = 1;
		} else if (state == 2) {
			startStateUpAnimation(2);
			playerState = 2;
		}
		
	}

	/**
	 * Only state 1 shrinks the player to 0; the fixture is rebuilt short and the shrink effect
	 * plays.
	 */
	public void decreasePlayerState(int state) {
		if (state == 1) {
			if(ResourcesManager.getInstance().player_decrease_size!=null)ResourcesManager.getInstance().player_decrease_size.play();

			playerState = 0;
			ResizePlayerBody(true);
		}
	}

	/**
	 * The body turns kinematic and the player squats and slides 150 px down over 1.5 s. The body
	 * then snaps to the sprite and the scene transition starts. After 0.3 s the bonus background,
	 * music and camera bounds are set, the body drops in at (pipeEnterX, 750 px) and becomes
	 * dynamic again. The isInTransition guard makes calls during the sequence do nothing.
	 */
	public void animateEnterPipe(final float pipeEnterX, final float maxXBounds, final GameScene gameScene, final float maxXBounds2) {
		if (!isInTransition) {

			// Ending star power first puts the level music back, so the copy saved into
			// gameMusicBack later is not the star tune.
			finishProtectByStarNow();

			if(ResourcesManager.getInstance().pipe_enter_sound!=null)ResourcesManager.getInstance().pipe_enter_sound.play();
			
			// A kinematic body ignores gravity and contacts, and the connector's run logic skips
			// it.
			body.setType(BodyType.KinematicBody);

			// Protection stays on until the drop-in is done.
			setProtectedInfinite(true);
			isInTransition = true;
			isInPipe = true;

			this.registerEntityModifier(new MoveYModifier(1.5f, getY(), getY() - 150, new IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					setSquatTileIndex();
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

					// Moves the body to where the slide left the sprite, converting pixels to
					// metres.
					body.setTransform(getX() / 32f, getY() / 32f, 0.0f);

					ResourcesManager.getInstance().gameScene.makeTransition();

					registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {

							ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(true);

							// Level music is saved here for animateExitPipe or animateExitClouds
							// to restore.
							gameMusicBack = ResourcesManager.getInstance().gameScene.music;
							if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.pause();
							
							// bonusType 0 picks the underground music and 2 the water music; any
							// other value keeps the level music, which is then rewound and
							// replayed.
							if(gameScene.bonusType==0){
								ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().underground_music;
						
							}else if(gameScene.bonusType==2){
								ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().water_music;
							
							}
							
							if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.seekTo(0);
							
							// The music only restarts if the player has not died in the meantime.
							if(!dead)if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.play();

							body.setType(BodyType.DynamicBody);

							Log.e("", maxXBounds + " " + maxXBounds2);

							// Camera range in the bonus area: from 64 px past maxXBounds to
							// maxXBounds2.
							camera.setBounds(maxXBounds + 64, 0, maxXBounds2, camera.getBoundsYMax());

							Log.e("aa", "" + pipeEnterX);

							body.setTransform(pipeEnterX / 32f, 750 / 32f, 0.0f);

							gameScene.sortLayersBack();

							isInTransition = false;

							// Out of water, footContacts is forced to 1 so the jump and animation
							// checks treat the player as standing.
							if (isSwimming) {
								setJumpTileIndex();
							} else {
								footContacts = 1;
								setJumpTileIndex();
							}
							
							setProtectedInfinite(false);

						}
					}));
				}

			})

			);
		}

	}

	/**
	 * Needs a prior animateEnterPipe or animateBaloon, since it restores gameMusicBack. The player
	 * squats and slides 150 px down, then the music is swapped and the transition starts. After
	 * 0.3 s the body is placed at the pipe end and the camera reset, and the sprite rises from 572
	 * − pipeEndY to 764 − pipeEndY (192 px) over 1.5 s before the body turns dynamic again.
	 */
	public void animateExitPipe(final float pipeEndX, final float pipeEndY, final float maxXBounds, final GameScene gameScene) {
		if (!isInTransition) {

			finishProtectByStarNow();

			if(ResourcesManager.getInstance().pipe_enter_sound!=null)ResourcesManager.getInstance().pipe_enter_sound.play();
			
			body.setType(BodyType.KinematicBody);

			// Clearing canRun means the player does not keep running when the body turns dynamic
			// at the end.
			cancelRun();
			setSquatTileIndex();

			isInTransition = true;

			setProtectedInfinite(true);

			Log.e("aa", "exiting");

			gameScene.sortLayers();
			
			this.registerEntityModifier(new MoveYModifier(1.5f, getY(), getY() - 150, new IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					setSquatTileIndex();
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

					if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.pause();
					ResourcesManager.getInstance().gameScene.music = gameMusicBack;
					if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.seekTo(0);
					
					if(!dead)if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.play();


					body.setTransform(getX() / 32f, getY() / 32f, 0.0f);

					ResourcesManager.getInstance().gameScene.makeTransition();

					registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {

							body.setTransform(pipeEndX / 32f, pipeEndY / 32f, 0.0f);

							// Sets the left bound 600 px behind the exit, the same gap the run
							// logic keeps between player and bound.
							camera.setBounds(pipeEndX - 600, 0, maxXBounds, camera.getBoundsYMax());
							updateLineBody();

							registerEntityModifier(new MoveYModifier(1.5f, 572 - pipeEndY, 704 - pipeEndY + 60, new IEntityModifierListener() {
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
									setIdleTileIndex();
								}

								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

									ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(false);

									// Keeps the body's x at the exit and takes the y where the
									// rise ended.
									body.setTransform(pipeEndX / 32f, getY() / 32f, 0.0f);

									body.setType(BodyType.DynamicBody);

									gameScene.sortLayersBack();

									setProtectedInfinite(false);

									isInPipe = false;
									isInTransition = false;
									footContacts = 1;
									setIdleTileIndex();
									setProtectedInfinite(false);
									
									// Set through the scene's player reference; this class never
									// clears it.
									ResourcesManager.getInstance().gameScene.player.bonusExit = true;
								}
							}));

						}
					}));

				}

			}));

		}

	}
	
	
	/**
	 * Unlike the pipe exit, this has no isInTransition guard, no protection and no rise: after the
	 * transition and 0.3 s, the body is placed at (pipeEndX, pipeEndY). It restores gameMusicBack,
	 * so a bonus entry must have saved it first.
	 */
	public void animateExitClouds(final float pipeEndX, final float pipeEndY, final float maxXBounds) {
		finishProtectByStarNow();
		isInTransition=true;
		
		body.setTransform(getX() / 32f, getY() / 32f, 0.0f);

		ResourcesManager.getInstance().gameScene.makeTransition();

		registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {

				ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(false);

				body.setTransform(pipeEndX / 32f, pipeEndY / 32f, 0.0f);
				
				cancelRun();
				// Zeroing the velocity drops any momentum carried over from the cloud area.
				body.setLinearVelocity(0, 0);

				
				if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.pause();
				ResourcesManager.getInstance().gameScene.music = gameMusicBack;
				if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.seekTo(0);
				
				if(!dead)if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.play();


				camera.setBounds(pipeEndX - 600, 0, maxXBounds, camera.getBoundsYMax());
				updateLineBody();
				
				isInTransition=false;
				footContacts=1;
				

			}})
		);
	}


	/**
	 * After this the sprite no longer follows the body, and the per-step death check, run speed
	 * and camera scrolling all stop.
	 */
	public void unregisterPhysicsConnector(){
		physicsWorld.unregisterPhysicsConnector(connector);
		
	} 
	
	public void animateLevelFinish(float flagY,final GameScene gameScene){
		finishProtectByStarNow();
		camera.setHUD(null);
		// levelFinished keeps startAnimation on the normal-speed frames even after setRunFast.
		levelFinished=true;
		cancelRun();
		// An inactive body leaves the simulation, and the connector's fall and run branches skip
		// it.
		body.setActive(false);
		
		
		// Slides down the flag at 300 px/s: going from y 500 to a flag y of 200 takes (500 − 200)
		// / 300 = 1 s.
		float duration = (getY() - flagY) / 300f;

		Log.e("aa",flagY+" "+ getY());
		
		registerEntityModifier(new MoveYModifier(duration, getY(), flagY, new IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				// Forcing footContacts to 1 lets startAnimation pass its standing check for the
				// walk-off.
				footContacts = 1;
				startAnimation();
				
				// Walk-off distance in px; the big forms walk 8 px further.
				float maxLength = 423;
				if (playerState >=1){
					maxLength = 431;
				}
				if(ResourcesManager.getInstance().levelcomplete_sound!=null)ResourcesManager.getInstance().levelcomplete_sound.play();
				
				registerEntityModifier(new MoveXModifier(1, getX(), getX() + maxLength, new IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						
						// After the 1 s walk, the sprite fades over 1.5 s, and the scene is told
						// once that time has passed.
						registerEntityModifier(new AlphaModifier(1.5f, 1, 0));
						stopAnimation();
						setIdleTileIndex();

						registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								gameScene.levelFinishPlayer();
							}
						}));
					}
				}));
				
			}

		}));
	}

	/**
	 * Snaps the body and sprite to an offset under the balloon sprite, then rises for
	 * levelDuration seconds. After the transition and 0.3 s, it saves the level music into
	 * gameMusicBack, plays the clouds music and drops the dynamic body at (startX, startY) with
	 * new camera bounds.
	 */
	public void animateBaloon(Sprite baloonEntity, float levelDuration, final float startX, final float startY, final float maxXBounds, final float maxXBounds2) {
		finishProtectByStarNow();
		setProtectedInfinite(true);
		
		float startX2, startY2;
		
		if(ResourcesManager.getInstance().baloon_sound!=null)ResourcesManager.getInstance().baloon_sound.play();
		
		isInPipe = true;
		isInTransition = true;
		body.setType(BodyType.KinematicBody);

		cancelRun();

		if (playerState < 1) {
			startX2 = baloonEntity.getX() - 29;
			startY2 = baloonEntity.getY() - getHeight() / 2 + 37;

		} else {
			startX2 = baloonEntity.getX() - 31;
			startY2 = baloonEntity.getY() - getHeight() / 2 + 16;

		}

		// Moving the body and the sprite together keeps them in agreement before the rise starts.
		body.setTransform(startX2 / 32f, startY2 / 32f, 0.0f);
		setY(startY2);
		setX(startX2);
		
		setFlippedHorizontal(false);
		
		// The target keeps the gap to the balloon below 900 px: with the balloon at y 400 and the
		// sprite at 340, the target is 900 − 60 = 840.
		this.registerEntityModifier(new MoveYModifier(levelDuration, getY(), 900 - (baloonEntity.getY() - getY()),new IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				setJumpTileIndex();
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

				body.setTransform(getX() / 32f, getY() / 32f, 0.0f);

				ResourcesManager.getInstance().gameScene.makeTransition();

				registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {


					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						gameMusicBack = ResourcesManager.getInstance().gameScene.music;
						if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.pause();
						ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().clouds_music;
						if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.seekTo(0);
						
						if(!dead)if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.play();
						

						ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(true);

						body.setTransform(startX / 32f, startY / 32f, 0.0f);

						body.setType(BodyType.DynamicBody);

						
						Log.e("a",maxXBounds + "  "+ maxXBounds2);
						
						camera.setBounds(maxXBounds + 64, 0, maxXBounds2, camera.getBoundsYMax());

						isInPipe = false;
						isInTransition = false;

						setProtectedInfinite(false);
					}
				}));

			}

		}));
	}

	/**
	 * The argument picks the target: true rebuilds the short hitbox and plays the shrink effect,
	 * false builds the tall one with the grow effect. The new fixture uses the saved filter bits
	 * with friction 1 and restitution 0, not the constructor's FixtureDef.
	 */
	public void ResizePlayerBody(boolean small) {

		// Only the old hitbox is destroyed; the foot fixture stays.
		body.destroyFixture(bodyFixture);

		float fullHeightPerc;

		if (small) {

			fullHeightPerc = 0;
			startStateUpAnimation(1);

		} else {
			fullHeightPerc = 0.56f;
			startStateUpAnimation(0);
		}

		float w = (getWidth() * 0.6f) / 32f;
		float h = (getHeight() * 0.45f) / 32f;

		float bottom = 0 + h * fullHeightPerc;

		float top = -h * 4.9f / 5f;
		float left = -w * 1.7f / 5f;
		float right = w * 1.7f / 5f;

		Vector2[] vectors = { new Vector2(right, top), new Vector2(right, bottom), new Vector2(left, bottom), new Vector2(left, top)
		};

		PolygonShape bottomHead = new PolygonShape();
		bottomHead.set(vectors);

		FixtureDef def = new FixtureDef();
		def.shape = bottomHead;
		def.filter.categoryBits = CATEGORYBIT;
		def.filter.maskBits = MASKBITS;
		def.isSensor = false;

		def.friction = 1;
		def.restitution =0;

		bodyFixture = body.createFixture(def);
		bodyFixture.setUserData("playerBody");

		// Freed after createFixture, which copies the shape.
		bottomHead.dispose();

	}

	/**
	 * Freezes a body caught in the jump pose during a size change: it saves the velocity and turns
	 * kinematic so gravity stops acting.
	 */
	private void stopBody(){
		pausedBody=true;
		velocityOnStop= new Vector2(body.getLinearVelocity());
		body.setType(BodyType.KinematicBody);
		body.setLinearVelocity(0, 0);
	}
	
	/**
	 * Only the vertical speed comes back; the horizontal part stays 0 until the run logic sets it
	 * on the next step.
	 */
	private void resumeBody(){
		body.setLinearVelocity(0, velocityOnStop.y);
		body.setType(BodyType.DynamicBody);
		pausedBody=false;
	}
	
	/**
	 * Type 0 grows (scale pulses that end big), 1 shrinks (pulses that end small) and 2 flickers
	 * between tile rows. Each type sets resizing, which stops startAnimation, addJump and the
	 * damping reset, and zeroes moveSpeed until its loop ends. Protection is switched on, and a 1
	 * s timer drops it for every type.
	 */
	public void startStateUpAnimation(int type) {

		resizing = true;
		setProtectedInfinite(true);

		if (type == 0) {

			// Three passes of 0.06 s + 0.06 s make a 0.36 s pulse that ends at bigScale.
			registerEntityModifier(
					new LoopEntityModifier(
							new SequenceEntityModifier(
									new ScaleModifier(.06f, bigScale, smallXScale,bigScale,smallYScale),
									new ScaleModifier(.06f, smallXScale,bigScale, smallYScale,bigScale))
									
					, 3, new IEntityModifierListener() {

						// Captured when this listener is built, i.e. the speed at the time of the
						// call, and put back at the end.
						int lastMove = moveSpeed;
						
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							moveSpeed = 0;
							
							Log.e("",""+body.getLinearVelocity().y);
							
							// Tiles 9 and 20 are the jump poses used by setJumpTileIndex; in those
							// the body is frozen in the air, otherwise the current frame is frozen
							// instead.
							if(getCurrentTileIndex()!=9 && getCurrentTileIndex()!=20){
								stopAnimation(getCurrentTileIndex());
							}else{
								stopBody();
							}
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							if(pausedBody)resumeBody();
							
							moveSpeed = lastMove;
							resizing = false;
							if(getCurrentTileIndex()!=9 && getCurrentTileIndex()!=20){
								if (canRun) startAnimation();
							}
						}

						}));

		} else if (type == 1) {
			
			// A swimmer in mid-air shrinks at once, with no pulse or freeze; lowered makes
			// startAnimation restart the stroke at the new scale.
			if (isSwimming && footContacts <=0) {
				setScaleX(smallXScale);
				setScaleY(smallYScale);
				lowered = true;
				startAnimation();
				resizing = false;
			} else {
				registerEntityModifier(
						new LoopEntityModifier(
								new SequenceEntityModifier(
										new ScaleModifier(.06f, smallXScale,bigScale, smallYScale,bigScale),
										new ScaleModifier(.06f, bigScale,smallXScale, bigScale,smallYScale))
						, 3, new IEntityModifierListener() {
							int lastMove = moveSpeed;
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								moveSpeed = 0;

								// Maps a tile from the second row (11 to 21) to the same frame in
								// the first, so 14 becomes 3.
								setCurrentTileIndex(getCurrentTileIndex()%11);
								
								Log.e("",""+body.getLinearVelocity().y);
								if(getCurrentTileIndex()!=9 && getCurrentTileIndex()!=20){
								stopAnimation(getCurrentTileIndex());
								}else{
									stopBody();
								}

							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								
								if(pausedBody)resumeBody();
								
								moveSpeed = lastMove;
								resizing = false;
								if(getCurrentTileIndex()!=9 && getCurrentTileIndex()!=20){
									if (canRun)
										startAnimation();
								}
							}

						}));

			}

		} else if (type == 2) {

			// Each 0.1 s pass adds 11 mod 22, swapping rows. Four passes end on the starting row
			// and five on the other, so tile 3 goes 14, 3, 14, 3, 14.
			int toggleCount = 4;

			if (playerState == 2) {
				toggleCount = 4;
			} else {
				toggleCount = 5;
			}

			registerEntityModifier(

			new LoopEntityModifier(new DelayModifier(0.10f, new IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

						// Switch between the small and big tile rows
						setCurrentTileIndex((getCurrentTileIndex()+11) % 22);

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					}

				}),
			

			toggleCount, new IEntityModifierListener() {
				int lastMove = moveSpeed;
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					moveSpeed = 0;

					Log.e("",""+body.getLinearVelocity().y);
					if(getCurrentTileIndex()!=9 && getCurrentTileIndex()!=20){
						stopAnimation(getCurrentTileIndex());
					}else{
						stopBody();
					}

				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					if(pausedBody)resumeBody();
					
					moveSpeed = lastMove;
					resizing = false;
					if(getCurrentTileIndex()!=9 && getCurrentTileIndex()!=20){
						if (canRun)
						startAnimation();
					}
				}

			}));

		}

		// A fixed 1 s for every type; it sets isProtected false whichever source set it.
		registerUpdateHandler(new TimerHandler(1.0f, new ITimerCallback() {
			@SuppressWarnings("unchecked")
			public void onTimePassed(final TimerHandler pTimerHandler) {

				setProtectedInfinite(false);

			}
		}));
	}

	/**
	 * Plays only while moving downward, so touching ground during a rise makes no sound.
	 */
	public void playLandSound() {
		if (body.getLinearVelocity().y < 0) {
			if(ResourcesManager.getInstance().hit_sound!=null)ResourcesManager.getInstance().hit_sound.play();
		}
	}

	/**
	 * true runs right and false left; the connector applies the speed on its next step.
	 */
	public void setRun(boolean to) {
		this.direction = to;
		canRun = true;
	}

	public boolean runEnabled() {
		return canRun;
	}

	/**
	 * Does nothing once lifes is 0. On the ground, the animation stops on the idle tile (11 for
	 * playerState 2, else 0); the vertical speed is kept, so a jump carries on.
	 */
	public void cancelRun() {
		if (lifes > 0) {
			canRun = false;

			if (onGround) {
				if (playerState == 2) {
					stopAnimation(11);
				} else {
					stopAnimation(0);

				}
			}

			body.setLinearVelocity(new Vector2(0, body.getLinearVelocity().y));
		}
	}

	public void setRunning() {
		canRun = true;

	}

	/**
	 * Skipped while swimming unless standing. The shot pose (21 or 10) shows for 0.16 s. Then a
	 * moving player resumes running when level or takes the jump tile otherwise. A still player
	 * already in a shot pose goes idle; otherwise the earlier tile comes back, or idle if level.
	 */
	public void startShotAnimation() {
		if (!isSwimming || footContacts == 1) {

			final int tileIndex = getCurrentTileIndex();

			stopAnimation();
			if (playerState == 2) {
				setCurrentTileIndex(21);
			} else {
				setCurrentTileIndex(10);
			}

			registerUpdateHandler(new TimerHandler(0.16f, new ITimerCallback() {
				@SuppressWarnings("unchecked")
				public void onTimePassed(final TimerHandler pTimerHandler) {

					if (body.getLinearVelocity().x != 0) {
						if (body.getLinearVelocity().y == 0) {
							startAnimation();
						} else {
							setJumpTileIndex();
						}
					} else if (tileIndex == 21 || tileIndex == 10) {
						if (playerState == 2) {
							setCurrentTileIndex(11);
						} else {
							setCurrentTileIndex(0);
						}
					} else {
						if (body.getLinearVelocity().y == 0) {
							if (playerState == 2) {
								setCurrentTileIndex(11);
							} else {
								setCurrentTileIndex(0);
							}
						} else {
							setCurrentTileIndex(tileIndex);
						}
					}
				}
			}));
		}
	}

	/**
	 * When standing, alive and not resizing, it loops the run or swim frames picked by form, swim
	 * state and speed; the fast set is used only when moveSpeed is not 11 and the level is not
	 * finished. Otherwise only a swimmer gets the four-frame stroke (24 to 27 or 28 to 31 at 120
	 * ms), played once and only if nothing is playing or lowered is set.
	 */
	public void startAnimation() {

		if (!(footContacts < 1) && lifes > 0 && !resizing) {
			if (playerState == 2) {
				if (isSwimming) {
					animate(dur6);
				} else {
					if (moveSpeed != 11 && !levelFinished) {
						animate(dur4);
					} else {
						animate(dur2);
					}

				}
			} else {
				if (isSwimming) {
					animate(dur5);
				} else {
					if (moveSpeed != 11 && !levelFinished) {
						animate(dur3);
					} else {
						animate(dur1);
					}
				}
			}
		} else if (isSwimming) {

			if (playerState == 2) {
				final long[] playerDuration = new long[] { 120, 120, 120, 120 };
				if (!isAnimationRunning() || lowered) {
					animate(playerDuration,28, 31, false);
					lowered=false;
				}
			} else {
				final long[] playerDuration = new long[] { 120, 120, 120, 120 };
				if (!isAnimationRunning() || lowered) {
					animate(playerDuration, 24, 27, false);
					lowered=false;
				}
			}

		}
	}

	/**
	 * Swimming loops the same stroke frames, but only when none are playing. On land the jump tile
	 * is set only for a dynamic body, so the pipe and balloon sequences keep their poses.
	 */
	public void animateJump() {
		if (isSwimming) {

			if (playerState == 2) {
				final long[] playerDuration = new long[] { 120, 120, 120, 120 };
				if (!isAnimationRunning()) {
					animate(playerDuration, 28, 31, true);
				}
			} else {
				final long[] playerDuration = new long[] { 120, 120, 120, 120 };
				if (!isAnimationRunning()) {
					animate(playerDuration, 24, 27, true);
				}
			}

		} else {
			if (body.getType() == BodyType.DynamicBody) {
				if (playerState == 2) {
					setCurrentTileIndex(20);
				} else {
					setCurrentTileIndex(9);
				}
			}
		}
	}

	/**
	 * Returns true only when the land branch is entered with jumpedCount above 0, such as standing
	 * after an enemy bounce before increaseFootContacts has run. A swimmer gets a stroke on every
	 * call, with no limit. A land jump needs jumpedCount 0, ground contact and lives left; the
	 * sound plays only when placement is 1.
	 */
	public boolean jump(int placement) {

		boolean countDown = false;
		if (isSwimming) {

			// The bubble spawns a third of the width to the facing side; its rise then runs from
			// the player's y to 600 px above it over 2 s.
			float startX = getX() + getWidth() / 3;

			if (this.isFlippedHorizontal())
				startX = getX() - getWidth() / 3;

			final Sprite bubble = new Sprite(startX, getY() + getHeight(), ResourcesManager.getInstance().swim_bubble_region, ResourcesManager.getInstance().vbom);

			bubble.setCullingEnabled(true);
			bubble.registerEntityModifier(new MoveYModifier(2f, getY(), getY() + 600, new IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					// The bubble is hidden at once, and runOnUpdateThread moves the detach out of
					// the modifier callback.
					bubble.setVisible(false);
					ResourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							bubble.detachSelf();
						}
					});
				}

			}));

			bubble.setScale(0.9f);
			ResourcesManager.getInstance().gameScene.attachChild(bubble);

			// Each stroke sets the upward speed to distanceSwimm (17) and keeps the horizontal
			// speed.
			body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, distanceSwimm));
			animateJump();
			if(ResourcesManager.getInstance().jump_water_sound!=null)ResourcesManager.getInstance().jump_water_sound.play();
		} else if (footContacts >= 1 || jumpedCount <= 0) {
			// The land branch is entered on the ground, or in the air while jumpedCount is 0 (as
			// after walking off a ledge, where nothing else happens). A press in the air after a
			// jump or bounce skips it and ends the hold boost.
			if (jumpedCount > 0) {
				countDown = true;
			}

			if (jumpedCount == 0 && footContacts > 0 && lifes > 0) {
				// Records the start height for addJump's 163 px limit.
				jumpStart = this.getY();
				jumped = true;
				body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, distance));
				jumpedCount++;
				canJumpHigh = true;
				if(placement==1){
				if(ResourcesManager.getInstance().jump_sound!=null)ResourcesManager.getInstance().jump_sound.play();
				}
			}
		} else
			canJumpHigh = false;
		return countDown;

	}

	/**
	 * While the hold boost is allowed, this sets the upward speed back to distance as long as the
	 * sprite is less than 163 px above jumpStart and still rising faster than 3 m/s. From
	 * jumpStart 100, at y 200 (100 px up) the speed is set to 20; at y 270 (170 px up) it is not,
	 * and the jump arcs down.
	 */
	public void addJump() {
		if (!isSwimming && !resizing && !pausedBody) {
			if (canJumpHigh) {
				if (this.getY() - jumpStart < 163) {
					if (body.getLinearVelocity().y > 3.0f) {
						body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, distance));
					}
				}
			}
		}

	}

	/**
	 * Bouncing off an enemy clears canJumpHigh so holding jump cannot stretch the bounce. While
	 * highJump is active, distance becomes distance2 (40), until the high-jump timer sets it back
	 * to 20.
	 */
	public void enemyBounce() {
		
		// Star-protected or dead players do not bounce.
		if(lifes>0)if(!isProtectedStar){
		
		// Raising jumpedCount stops jump() from starting a ground jump until increaseFootContacts
		// resets it.
		jumpedCount++;
		canJumpHigh = false;
		if (highJump == true)
			distance = distance2;

		body.setLinearVelocity(new Vector2(body.getLinearVelocity().x, distance));

			if (playerState == 2) {
				// The jump pose is held as a still frame.
				stopAnimation(20);
			} else {
				stopAnimation(9);
			}
			
	}
	}

	/**
	 * Shows the squat tile (33 for playerState 2, else 32) only when standing; in the air the
	 * current tile stays.
	 */
	public void setSquatTileIndex() {
		Log.e("aa", "foot "+footContacts);
		if (footContacts > 0) {
			if (playerState == 2) {
				
				this.setCurrentTileIndex(33);
			} else {
				this.setCurrentTileIndex(32);
			}
		}
	}

	/**
	 * Sets the value instead of counting, so one landing is enough; resetting jumpedCount allows
	 * the next jump.
	 */
	public void increaseFootContacts() {
		footContacts = 1;
		jumpedCount = 0;

	}

	/**
	 * Clears the flag outright rather than counting down.
	 */
	public void decreaseFootContacts() {
		footContacts = 0;
	}

	public boolean isRunning() {
		return canRun;

	}

	/**
	 * Idle tile: 11 in the second row for playerState 2, 0 otherwise.
	 */
	public void setIdleTileIndex() {
		if (playerState == 2) {
			this.setCurrentTileIndex(11);
		} else {
			this.setCurrentTileIndex(0);
		}
	}

	/**
	 * A kinematic body keeps its current pose; a dynamic swimmer gets the stroke through
	 * animateJump.
	 */
	public void setJumpTileIndex() {

		if (!isSwimming) {
			if (body.getType() == BodyType.DynamicBody) {
				if (playerState == 2) {
					this.setCurrentTileIndex(20);
				} else {
					this.setCurrentTileIndex(9);
				}
			}
		} else {
			if (body.getType() == BodyType.DynamicBody) {
				animateJump();
			}
		}
	}

	/**
	 * The boost lasts 15 s; a second call starts a new timer, and only the latest one ends the
	 * boost.
	 */
	public void setRunFaster() {
		this.fastRun = true;
		registerUpdateHandler(fastRunTimer = new TimerHandler(15f, new ITimerCallback() {
			@SuppressWarnings("unchecked")
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (pTimerHandler == fastRunTimer)
					fastRun = false;
			}
		}));
	}

	/**
	 * highJump alone changes nothing: enemyBounce copies distance2 into distance, and from then on
	 * ground jumps and addJump also use 40 until the latest timer restores 20 after 15 s.
	 */
	public void setJumpHigh() {
		highJump = true;
		registerUpdateHandler(jumpHighTimer = new TimerHandler(15f, new ITimerCallback() {
			@SuppressWarnings("unchecked")
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (pTimerHandler == jumpHighTimer) {
					highJump = false;
					distance = 20;
				}
			}
		}));
	}

	public void setDynamicBody() {

		body.setType(BodyType.DynamicBody);
	}

	public Body getBody() {
		return this.body;
	}

	/**
	 * Zero lives halts running, animation, jumping and bouncing, and dead stops the transitions
	 * from restarting the music.
	 */
	public void setDead() {
		lifes = 0;
		dead = true;
	}

	/**
	 * Leaves lifes alone: returns 1 after shrinking a big form, or 0 when already small, leaving
	 * any further outcome to the caller.
	 */
	public int decreaseLife() {
		if (playerState > 0) {
			this.decreasePlayerState(1);
			return 1;
		} else {
			return 0;

		}
	}

	/**
	 * Returns the new count.
	 */
	public int increseLife() {
		lifes++;
		return lifes;
	}

	public int getLifes() {
		return lifes;
	}

	public boolean isProtected() {
		return isProtected;
	}

	/**
	 * Blinks count times at 0.2 s a pass, so 10 gives 2 s, and clears isProtected at the end.
	 */
	public void setProtected(int count) {
		isProtected = true;
		registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(

		new AlphaModifier(0.1f, 1f, 0f),
		new AlphaModifier(0.1f, 0f, 1f)),

		count, new IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				isProtected = false;
			}

		}));
	}

	/**
	 * Music is saved only when the player is not already star-protected, so a second star keeps
	 * the level music as the one to restore. Each 0.3 s pass tints to pink and back from the
	 * colour at the time of the call, and the star music starts when the loop starts.
	 */
	public void setProtectedByStar(int count) {
		if(!isProtectedStar)gameMusic= ResourcesManager.getInstance().gameScene.music;
		if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.pause();
		ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().star_music;
		if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().star_music.seekTo(0);
		
		
		isProtected = true;
		isProtectedStar = true;
		registerEntityModifier(starLoop = new LoopEntityModifier(
				new SequenceEntityModifier(
				new ColorModifier(0.15f, this.getColor(), Color.PINK),
				new ColorModifier(0.15f, Color.PINK, this.getColor())),

				count, new IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							if(ResourcesManager.getInstance().star_music!=null)ResourcesManager.getInstance().star_music.play();
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						// The check stops a second restore when finishProtectByStarNow already
						// ended the effect and restored the music before the loop ran out, and
						// leaves the end to the loop of a star taken while this one ran.
						if (isProtectedStar && pModifier == starLoop) {
							if(ResourcesManager.getInstance().star_music!=null)ResourcesManager.getInstance().star_music.pause();
							isProtectedStar = false;
							isProtected = false;
							
							ResourcesManager.getInstance().gameScene.music=gameMusic;
							// The level music is rewound and resumed after 0.6 s, unless the level
							// has finished or the player has died.
							registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback() {
								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.seekTo(0);
									if(!ResourcesManager.getInstance().gameScene.levelFinished && !dead)if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.resume();
								}
							}));
							
						}
					}

				}));
	}

	/**
	 * Ends star power at once and rewinds the level music without playing it; each animate
	 * sequence calls this first.
	 */
	public void finishProtectByStarNow() {
		if (isProtectedStar) {

			if(ResourcesManager.getInstance().star_music!=null)ResourcesManager.getInstance().star_music.pause();
			isProtectedStar = false;
			isProtected = false;

			ResourcesManager.getInstance().gameScene.music = gameMusic;
			if(ResourcesManager.getInstance().gameScene.music!=null)ResourcesManager.getInstance().gameScene.music.seekTo(0);

		}

	}

	public boolean isProtectedByStar() {
		return isProtectedStar;
	}

	/**
	 * Sets the shared flag directly, with no blinking or timer.
	 */
	public void setProtectedInfinite(boolean prot) {
		isProtected = prot;
	}

	/**
	 * Called from the connector's step when the sprite falls below the world outside a transition.
	 */
	public abstract void onDie();

}
