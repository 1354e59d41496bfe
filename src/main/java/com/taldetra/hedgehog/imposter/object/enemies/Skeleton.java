/*
 * Runs a boss enemy whose numeric type (1 to 8) sets its sprite scale, hitbox shape, life and
 * attack pattern. The constructor builds an inactive polygon body. startMovement activates it,
 * swaps the scene music to the boss track, and hands off to startAttack, whose one-shot timer
 * installs the behaviour for each type: walking left, crouch-and-jump toward the player, a looping
 * arc path, or bone throws. Each hit goes through ManageCollision, which counts down life and may
 * blink the boss through a protection window. At zero life skeltonDie strips every handler and
 * modifier, plays the death frames and then calls the subclass's onDie. The ResourcesManager
 * singleton's music fields and the scene's pauseTime flag are shared state, and dir and isPaused
 * are shared between the jump timer and the landing handler.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.extras.UserDataCustom;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.object.Player;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Subclasses supply onDie and throwBone, and everything else is chosen by switching on type; a
 * type outside 1 to 8 gets the default hitbox and no attack at all.
 */
public abstract class Skeleton extends EnemyBase {
	private Player player;
	private GameScene gameScene;
	/**
	 * When true, a hit that leaves the boss alive sets isProtected for one second (5 blink loops
	 * of 0.1 s fade out plus 0.1 s fade in), and hits in that window take no life.
	 */
	private boolean protect;
	/**
	 * Walk animation frame durations, reused by the type 3 and 4 landing handler to restart the
	 * walk after each jump.
	 */
	long[] dur;
	long[] dur2;
	Random rand = new Random();
	/**
	 * Set by the jump timer of types 3 and 4 to -1 when the player is to the left and 1 otherwise;
	 * it signs the jump's horizontal speed.
	 */
	int dir = 1;
	/**
	 * True from the start of a crouch until the jump impulse 0.5 s later, so the landing handler
	 * does not restart the walk animation while the boss is still grounded.
	 */
	boolean isPaused = false;
	/**
	 * Per-frame durations of the death animation, chosen by type in skeltonDie.
	 */
	private long[] dieDurations;
	private int type;

	public Skeleton(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pType, FixtureDef fix, BoundCamera camera, int type, Player player, GameScene scene, boolean protect) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pType, fix, camera);
		gameScene = scene;
		this.player = player;
		this.type = type;
		this.protect = protect;

		// Scaling is anchored at local y 0 rather than the sprite's centre, so a resized boss
		// keeps that edge in place.
		setScaleCenterY(0);
		// Only the sprite is resized here; the hitbox is sized separately by the type multipliers
		// in createPhysicsBody2.
		if (type == 2 || type == 4) {
			setScale(1.2f);
		} else if (type == 7 || type == 8) {
			setScale(0.8f);
		}

		// The type field is already set at this point, which the hitbox switch depends on.
		createPhysicsBody2(physicsWorld, fix);
		// The "enemy" tag and this reference let contact handling find the boss from the body.
		body.setUserData(new UserDataCustom("enemy", this));
		// The body stays inactive, so it has no collisions or motion, until startMovement
		// activates it.
		body.setActive(false);
		// Fixed rotation keeps the box upright when jumps or collisions push it.
		body.setFixedRotation(true);
	}

	// The body is built in createPhysicsBody2, once the type is known.
	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fix) {
	}

	/**
	 * Pixel sizes are divided by 32 to get metres, and the box is centred on the body. For
	 * example, a 128 by 160 sprite gives hw 2, hh 2.5, hwH 1.2, hwFull -1.2, hhFull -2.2 and
	 * hhLegs 1.5, so type 3 spans x from -1.2 to 1.2 and y from -2.2 to 1.05. That box is narrower
	 * than the sprite and stops short of its bottom edge.
	 */
	private void createPhysicsBody2(PhysicsWorld physicsWorld, FixtureDef fix) {
		float hw = getWidth() * 0.5f / 32;
		float hh = getHeight() * 0.5f / 32;
		float hhLegs = hh * 3f / 5f;
		float hhFull = hh * -4.4f / 5f;
		float hwFull = hw * -3f / 5f;
		float hwH = hw * 3f / 5f;
		Vector2[] vertices;
		// Logs the type at error level each time a body is built.
		Log.e("aa", type + "");
		// Types 1 and 2 widen the box by 6/5, and types 7, 8 and unknown ones narrow it by 4/5.
		// Type 5 doubles the hhFull side and uses the full hhLegs, and type 6 shrinks the box to
		// 0.9 of the base.
		switch (type) {
		case 1:
			vertices = new Vector2[] { new Vector2(hwH * 6 / 5, hhFull), new Vector2(hwH * 6 / 5, hhLegs * 0.7f), new Vector2(hwFull * 6 / 5, hhLegs * 0.7f), new Vector2(hwFull * 6 / 5, hhFull) };
			break;
		case 2:
			vertices = new Vector2[] { new Vector2(hwH * 6 / 5, hhFull), new Vector2(hwH * 6 / 5, hhLegs * 0.7f), new Vector2(hwFull * 6 / 5, hhLegs * 0.7f), new Vector2(hwFull * 6 / 5, hhFull) };
			break;
		case 3:
			vertices = new Vector2[] { new Vector2(hwH, hhFull), new Vector2(hwH, hhLegs * 0.7f), new Vector2(hwFull, hhLegs * 0.7f), new Vector2(hwFull, hhFull) };
			break;
		case 4:
			vertices = new Vector2[] { new Vector2(hwH, hhFull), new Vector2(hwH, hhLegs * 0.7f), new Vector2(hwFull, hhLegs * 0.7f), new Vector2(hwFull, hhFull) };
			break;
		case 5:
			vertices = new Vector2[] { new Vector2(hwH, hhFull * 2), new Vector2(hwH, hhLegs), new Vector2(hwFull, hhLegs), new Vector2(hwFull, hhFull * 2) };
			break;
		case 6:
			vertices = new Vector2[] { new Vector2(hwH, hhFull * 0.9f), new Vector2(hwH, hhLegs * 0.9f), new Vector2(hwFull, hhLegs * 0.9f), new Vector2(hwFull, hhFull * 0.9f) };
			break;
		case 7:
			vertices = new Vector2[] { new Vector2(hwH * 4 / 5, hhFull * 1.05f), new Vector2(hwH * 4 / 5, hhLegs * 0.7f), new Vector2(hwFull * 4 / 5, hhLegs * 0.7f), new Vector2(hwFull * 4 / 5, hhFull * 1.05f) };
			break;
		case 8:
			vertices = new Vector2[] { new Vector2(hwH * 4 / 5, hhFull * 1.05f), new Vector2(hwH * 4 / 5, hhLegs * 0.7f), new Vector2(hwFull * 4 / 5, hhLegs * 0.7f), new Vector2(hwFull * 4 / 5, hhFull * 1.05f) };
			break;
		default:
			vertices = new Vector2[] { new Vector2(hwH * 4 / 5, hhFull * 1.05f), new Vector2(hwH * 4 / 5, hhLegs * 0.7f), new Vector2(hwFull * 4 / 5, hhLegs * 0.7f), new Vector2(hwFull * 4 / 5, hhFull * 1.05f) };

		}
		// The body is created static; EnemyBase.start gives it the body type the constructor
		// received before startMovement, which turns type 6 kinematic, and skeltonDie turns types
		// 5 and 6 dynamic so they fall when dead.
		body = PhysicsFactory.createPolygonBody(physicsWorld, this, vertices, BodyDef.BodyType.StaticBody, fix);
		// The connector copies the body's position onto the sprite each step but not its rotation.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
	}

	/**
	 * Called once, when the non-looping death animation started by skeltonDie finishes.
	 */
	public abstract void onDie();

	@Override
	public void startMovement() {
		if (type == 6)
			body.setType(BodyDef.BodyType.KinematicBody);
		body.setActive(true);
		// The current scene track is paused and replaced by boss_music, rewound to the start.
		// boss_music only starts 0.6 s later, and only if it is not null.
		ResourcesManager.getInstance().isBossFight = true;
		ResourcesManager.getInstance().gameScene.music.pause();
		ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().boss_music;
		ResourcesManager.getInstance().boss_music.seekTo(0);
		registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				if (ResourcesManager.getInstance().gameScene.music != null)
					ResourcesManager.getInstance().gameScene.music.play();
			}
		}));
		startAttack();
	}

	private void startAttack() {
		// skeltonDie sets this flag again when the boss dies.
		Skeleton.this.gameScene.pauseTime = true;
		// Fires once after 0.8 s. The life values set below replace whatever life the constructor
		// was given, so hits before then count against the constructor's value.
		TimerHandler handler = new TimerHandler(0.8f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {

				// Each branch stores its looping sound in bossFightSound, which skeltonDie pauses
				// when the boss dies.
				switch (type) {
				case 1:
					life = 7;
					dur = new long[] { 100, 100, 100, 100, 100 };
					animate(dur);
					body.setLinearVelocity(new Vector2(-9f, 0));
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss1_walk_music;
					if (ResourcesManager.getInstance().boss1_walk_music != null) {
						ResourcesManager.getInstance().boss1_walk_music.setLooping(true);
						ResourcesManager.getInstance().boss1_walk_music.play();
					}
					break;
				case 2:
					life = 10;
					dur = new long[] { 100, 100, 100, 100, 100 };
					animate(dur);
					body.setLinearVelocity(new Vector2(-13f, 0));
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss1_walk_music;
					if (ResourcesManager.getInstance().boss1_walk_music != null) {
						ResourcesManager.getInstance().boss1_walk_music.setLooping(true);
						ResourcesManager.getInstance().boss1_walk_music.play();
					}
					break;
				case 3:
					life = 8;
					dur = new long[] { 80, 80, 80, 80 };
					animate(dur);
					body.setLinearVelocity(new Vector2(-8f, 0));
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss2_walk_music;
					if (ResourcesManager.getInstance().boss2_walk_music != null)
						ResourcesManager.getInstance().boss2_walk_music.play();

					// While the body has vertical velocity it is airborne, so the walk animation
					// is held on tile 4. Once that velocity is zero and no crouch is pending, the
					// walk sounds play (unless the player is dead) and the walk animation
					// restarts.
					registerUpdateHandler(new IUpdateHandler() {

						@Override
						public void reset() {
						}

						@Override
						public void onUpdate(float pSecondsElapsed) {
							if (body.getLinearVelocity().y != 0) {
								if (isAnimationRunning()) {
									stopAnimation();
									setCurrentTileIndex(4);
								}
							} else {
								if (!isAnimationRunning() && !isPaused) {
									if (dir == 1)
										setFlippedHorizontal(true);
									if (!player.dead) {
										if (ResourcesManager.getInstance().boss2_plant_music != null)
											ResourcesManager.getInstance().boss2_plant_music.play();
										if (ResourcesManager.getInstance().boss2_walk_music != null)
											ResourcesManager.getInstance().boss2_walk_music.play();
									}
									animate(dur);
								}
							}
						}
					});
					// Repeats; the first run after 1.5 s changes the period to 4.5 s, so crouches
					// begin at 1.5, 6, 10.5 s and so on. Each cycle faces the player and freezes
					// on tile 4 with almost no horizontal speed, then launches the jump 0.5 s
					// later.
					registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
						boolean flip = false;

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							if (!player.dead) {
								pTimerHandler.setTimerSeconds(4.5f);
								if (player.getX() < Skeleton.this.getX()) {
									dir = -1;
								} else {
									dir = 1;
									setFlippedHorizontal(true);
								}
								Skeleton.this.stopAnimation();
								Skeleton.this.isPaused = true;
								Skeleton.this.setCurrentTileIndex(4);
								if (ResourcesManager.getInstance().boss2_walk_music != null)
									ResourcesManager.getInstance().boss2_walk_music.stop();
								if (ResourcesManager.getInstance().boss2_start_attack_music != null)
									ResourcesManager.getInstance().boss2_start_attack_music.play();
								// The horizontal speed is almost zero but keeps dir's sign, and
								// the vertical speed is zero.
								body.setLinearVelocity(dir * 0.001f, 0);
								Skeleton.this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {

									@Override
									public void onTimePassed(TimerHandler pTimerHandler) {
										if (ResourcesManager.getInstance().boss2_jump_music != null)
											ResourcesManager.getInstance().boss2_jump_music.play();
										// The nonzero vertical speed makes the landing handler
										// hold tile 4 until the boss lands, and clearing isPaused
										// lets the walk resume after that.
										body.setLinearVelocity(dir * 8, 20f);
										isPaused = false;
									}
								}));
							}
						}
					}));

					break;
				// Works like type 3 but with 12 life, a 3.5 s cycle after the first 1.5 s, and a
				// vertical jump speed of 26 instead of 20.
				case 4:
					life = 12;
					dur = new long[] { 80, 80, 80, 80 };
					animate(dur);
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss2_walk_music;
					if (ResourcesManager.getInstance().boss2_walk_music != null)
						ResourcesManager.getInstance().boss2_walk_music.play();
					body.setLinearVelocity(new Vector2(-8f, 0));
					registerUpdateHandler(new IUpdateHandler() {

						@Override
						public void reset() {
						}

						@Override
						public void onUpdate(float pSecondsElapsed) {
							if (body.getLinearVelocity().y != 0) {
								if (isAnimationRunning()) {
									stopAnimation();
									setCurrentTileIndex(4);
								}
							} else {
								if (!isAnimationRunning() && !isPaused) {
									if (dir == 1)
										setFlippedHorizontal(true);
									if (!player.dead) {
										if (ResourcesManager.getInstance().boss2_plant_music != null)
											ResourcesManager.getInstance().boss2_plant_music.play();
										if (ResourcesManager.getInstance().boss2_walk_music != null)
											ResourcesManager.getInstance().boss2_walk_music.play();
									}
									animate(dur);
								}
							}
						}
					});
					registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
						boolean flip = false;

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							if (!player.dead) {
								pTimerHandler.setTimerSeconds(3.5f);
								if (player.getX() < Skeleton.this.getX()) {
									dir = -1;
								} else {
									dir = 1;
									setFlippedHorizontal(true);
								}
								Skeleton.this.stopAnimation();
								Skeleton.this.isPaused = true;
								Skeleton.this.setCurrentTileIndex(4);
								if (ResourcesManager.getInstance().boss2_walk_music != null)
									ResourcesManager.getInstance().boss2_walk_music.stop();
								if (ResourcesManager.getInstance().boss2_start_attack_music != null)
									ResourcesManager.getInstance().boss2_start_attack_music.play();
								body.setLinearVelocity(dir * 0.001f, 0);
								Skeleton.this.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {

									@Override
									public void onTimePassed(TimerHandler pTimerHandler) {
										if (ResourcesManager.getInstance().boss2_jump_music != null)
											ResourcesManager.getInstance().boss2_jump_music.play();
										body.setLinearVelocity(dir * 8, 26f);
										isPaused = false;
									}
								}));
							}
						}
					}));
					break;

				case 5:
					life = 8;
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss5_sound_music;
					if (ResourcesManager.getInstance().boss5_sound_music != null) {
						ResourcesManager.getInstance().boss5_sound_music.setLooping(true);
						ResourcesManager.getInstance().boss5_sound_music.play();
					}
					dur = new long[] { 60, 60, 60, 60, 60 };
					// Keeps whatever vertical speed the body already has and sets only the
					// leftward walk.
					body.setLinearVelocity(new Vector2(-8f, body.getLinearVelocity().y));
					animate(dur);
					break;
				case 6:
					life = 8;
					dur = new long[] { 80, 80, 80, 80 };
					ResourcesManager.getInstance().bossFightSound = ResourcesManager.getInstance().boss6_sound_music;
					float x = getX();
					float y = getY();
					// Arc to the left, then the same arc walked back in reverse
					PathModifier.Path path = new PathModifier.Path(9).to(x, y).to(x - 50, y - 100).to(x - 100, y - 200).to(x - 200, y - 300).to(x - 350, y - 350).to(x - 500, y - 300).to(x - 600, y - 200).to(x - 650, y - 100).to(x - 700, y);
					// The new path has the same capacity of 9 points. The loop copies index 8 down
					// to 0, so path2 runs from (x - 700, y) back to (x, y).
					PathModifier.Path path2 = new PathModifier.Path(path.getSize());
					for (int i = 8; i >= 0; i--) {
						path2.to(path.getCoordinatesX()[i], path.getCoordinatesY()[i]);
					}
					// The cycle lasts 8 s and repeats without end: wait 4 s, start the outbound
					// path, wait 4 s, start the return path. Each 2 s path runs as its own
					// modifier alongside the next delay, so it ends before the following leg
					// begins. Both paths use the start position captured once, so the arc always
					// repeats between the same two points.
					registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new DelayModifier(4f, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							if (!player.dead)
								registerEntityModifier(new PathModifier(2f, path, new IEntityModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										if (ResourcesManager.getInstance().boss6_sound_music != null)
											ResourcesManager.getInstance().boss6_sound_music.play();
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										body.setLinearVelocity(0.001f, 0);
									}
								}));

						}
					}), new DelayModifier(4f, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							if (!player.dead)
								registerEntityModifier(new PathModifier(2f, path2, new IEntityModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										if (ResourcesManager.getInstance().boss6_sound_music != null)
											ResourcesManager.getInstance().boss6_sound_music.play();
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										body.setLinearVelocity(-0.001f, 0);
									}
								}));
						}
					}))));
					// Keep the kinematic body in sync with the sprite moved by the path
					registerUpdateHandler(new IUpdateHandler() {

						@Override
						public void reset() {
						}

						@Override
						public void onUpdate(float pSecondsElapsed) {
							// Dividing by 32 converts sprite pixels to metres, the same ratio used
							// to build the hitbox.
							if (!isDead())
								body.setTransform(getX() / 32, getY() / 32, 0);
						}
					});
					animate(dur);
					break;
				case 7:
					dur = new long[] { 160, 160 };
					animate(dur);
					life = 8;
					// After the first bone at 1.5 s the period becomes 4 s, so bones are thrown at
					// 1.5, 5.5, 9.5 s and so on while the player is alive.
					registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							if (!player.dead) {
								pTimerHandler.setTimerSeconds(4f);
								throwBone();
							}
						}
					}));
					break;
				case 8:
					dur = new long[] { 160, 160 };
					animate(dur);
					life = 10;
					// Each firing, first at 1.5 s and then every 4.8 s, starts a modifier that
					// loops 3 times. It throws a bone at the start of each 0.8 s delay, so a burst
					// at 1.5 s throws at 1.5, 2.3 and 3.1 s.
					registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							if (!player.dead) {
								pTimerHandler.setTimerSeconds(4.8f);
								registerEntityModifier(new LoopEntityModifier(new DelayModifier(0.8f, new IEntityModifier.IEntityModifierListener() {

									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										throwBone();
									}

									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

									}
								}), 3));
							}
						}
					}));
					break;
				default:
					break;
				}
			}
		});
		registerUpdateHandler(handler);
	}

	@Override
	public void ManageCollision() {
		// EnemyBase's handling runs first. The life check below runs even on a protected hit, but
		// life is unchanged then, so only an unprotected hit can kill. For example, type 1 with 7
		// life dies on its seventh unprotected hit.
		super.ManageCollision();
		if (!isProtected)
			decreaseLife(1);
		if (life <= 0) {
			skeltonDie();
		} else if (protect) {
			isProtected = true;
			registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.1f, 1, 0), new AlphaModifier(0.1f, 0, 1)), 5, new IEntityModifier.IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					isProtected = false;
				}
			}));
		}
	}

	// A kicked shell or the star hits the boss as a stomp does, rather than knocking it out. The
	// hit waits for the next update: a shell's hit comes inside the contact listener, where
	// skeltonDie could not change the body's type.
	@Override
	public void FinishCollidedFromDestroyableBlock(int direction) {
		// Deferred to the update thread, and isDead is checked again there, so a hit queued just
		// before the boss died does not run ManageCollision again.
		ResourcesManager.getInstance().engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if (!isDead())
					ManageCollision();
			}
		});
	}

	/**
	 * Stops the walking sound for the type, then picks frame durations. Zero-duration frames pass
	 * at once, and the last frame holds for 2 s before onDie. That gives 2.6 s for types 1, 2, 7
	 * and 8 and 2.3 s for types 3 to 6.
	 */
	private void skeltonDie() {
		if (ResourcesManager.getInstance().bossFightSound != null)
			ResourcesManager.getInstance().bossFightSound.pause();
		switch (type) {
		case 1:
		case 2:
			if (ResourcesManager.getInstance().boss1_walk_music != null)
				ResourcesManager.getInstance().boss1_walk_music.stop();
			dieDurations = new long[] { 0, 0, 0, 0, 0, 150, 150, 150, 150, 2000 };
			break;
		case 3:
		case 4:
			// Any exception from stop, including one from a null field, is swallowed.
			try {
				ResourcesManager.getInstance().boss2_walk_music.stop();
			} catch (Exception ex) {
			}
			dieDurations = new long[] { 0, 0, 0, 0, 0, 150, 150, 2000 };
			break;
		case 5:
		case 6:
			body.setType(BodyDef.BodyType.DynamicBody);
			dieDurations = new long[] { 0, 0, 0, 0, 0, 150, 150, 2000 };
			break;
		case 7:
		case 8:
			dieDurations = new long[] { 0, 0, 0, 0, 0, 0, 0, 0, 150, 150, 150, 150, 2000 };
			break;
		}
		// The boss is marked dead first, so the type 6 sync handler and queued hits see it as
		// dead. Its horizontal speed is zeroed while any fall continues.
		setDead();
		body.setLinearVelocity(0, body.getLinearVelocity().y);
		// These two calls cancel the blink, the type 6 path loop, the jump and throw timers and
		// the sync handler. Clearing the blink can leave it part-faded, so alpha is reset to 1.
		clearEntityModifiers();
		clearUpdateHandlers();
		setAlpha(1.0f);
		gameScene.pauseTime = true;
		stopAnimation();
		// Plays once without looping; onDie runs only after the final 2 s frame has elapsed.
		animate(dieDurations, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				onDie();
			}
		});
	}

	/**
	 * Called by the attack timers of types 7 and 8 only while the player is alive.
	 */
	abstract public void throwBone();

}
