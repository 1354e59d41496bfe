/*
 * Base class for enemy sprites that own a Box2D body, created by the subclass from the constructor
 * and kept inactive until started. Each frame, onManagedUpdate works through these steps in order:
 * a pending body disable, the knocked-off flight, the hide countdown, starting once the camera
 * centre is within distanceStart horizontally, speed and facing for dynamic bodies, and falling
 * out of the level. It then polls Collided() and CollidedBullet(). FinishCollided squashes and
 * hides the enemy, FinishCollidedFromDestroyableBlock flings it off upside down, and remove()
 * drops it without a kill. Subclasses call super.onManagedUpdate, so all of this runs first.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.extras.UserDataCustom;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Base of every enemy: starts it when the camera comes within distanceStart, keeps walkers at
 * their speed and facing, polls Collided() every frame and handles the two deaths.
 */
public abstract class EnemyBase extends AnimatedSprite {

	/**
	 * Only the base checks this for null; the subclasses shown dereference it directly once
	 * started.
	 */
	public Body body;
	public int life;
	public boolean started = false;
	public boolean startDelayed = false;
	/**
	 * Horizontal pixel distance from the camera centre that starts the enemy; Egg sets it to
	 * Float.MAX_VALUE so it starts at once.
	 */
	public float distanceStart = 700;
	public boolean isKillable = true;
	/**
	 * Non-zero marks a bullet kill and holds the value passed to setKilledByBullet; Snail passes
	 * it on as the knock direction.
	 */
	public int isKilledByBullet = 0;
	public boolean isJumpingEnemy = false;
	public boolean playSound = true;
	public boolean isProtected = false;
	public boolean canSlide = false;
	public int slideDirection = 0;
	public boolean isSliding = false;
	public boolean collided = false;

	protected BoundCamera camera;
	protected PhysicsWorld physicsWorld;
	protected BodyDef.BodyType bodyType;

	private boolean dead = false;
	/**
	 * Speed applied to dynamic walkers each frame; 0 turns that clamp off.
	 */
	private float velocity = 0;
	/**
	 * Negative means no random delay has been drawn yet.
	 */
	private float startDelay = -1;
	private boolean bodyOff = false;
	/**
	 * Negative means no hide countdown is running.
	 */
	private float hideTime = -1;
	private boolean knockedOff = false;
	private float knockVelX;
	private float knockVelY;
	private boolean seen = false;

	public EnemyBase(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef pFixtureDef, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		setCullingEnabled(true);
		this.life = life;
		this.camera = camera;
		this.physicsWorld = physicsWorld;
		this.bodyType = pBodyType;

		// Runs before the subclass constructor body, so createPhysicsBody can only rely on the
		// arguments and base fields, not on subclass fields.
		createPhysicsBody(physicsWorld, pFixtureDef);
		if (body != null) {
			body.setUserData(new UserDataCustom("enemy", this));
			// inactive until started
			body.setActive(false);
		}
	}

	public abstract void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fixtureDef);

	public abstract void startMovement();

	public abstract void Collided();

	public void CollidedBullet() {
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		// Deactivation waits until here because disableBody may run inside the contact listener.
		if (bodyOff && body != null && body.isActive()) {
			body.setActive(false);
		}

		if (knockedOff) {
			// Gravity of 1500 px/s²: starting from 500 up, the sprite peaks after 1/3 s and about
			// 83 px higher, then falls.
			knockVelY -= 1500 * pSecondsElapsed;
			setPosition(getX() + knockVelX * pSecondsElapsed, getY() + knockVelY * pSecondsElapsed);
			// a position-updating PhysicsConnector reads the body, so the body follows the sprite
			if (body != null) {
				// Pixels become metres at 32 px per metre; PI keeps the body turned like the 180°
				// sprite.
				body.setTransform(getX() / 32.0f, getY() / 32.0f, (float) Math.PI);
			}
			if (getY() < -getHeight()) {
				knockedOff = false;
				setVisible(false);
				setIgnoreUpdate(true);
			}
			// While flying off, starting, collisions and the fall-out check are all skipped.
			return;
		}

		if (hideTime >= 0) {
			hideTime -= pSecondsElapsed;
			if (hideTime < 0) {
				setVisible(false);
				setIgnoreUpdate(true);
				return;
			}
		}

		GameScene gameScene = ResourcesManager.getInstance().gameScene;

		// For example, with the camera centre at 600 and the enemy at 1250 the gap is 650, which
		// is under 700, so it starts.
		if (!started && !dead && gameScene.gameStarted
				&& Math.abs(getX() - camera.getCenterX()) < distanceStart) {
			if (startDelayed) {
				if (startDelay < 0) {
					// A delay between 0.5 and 2.0 s, drawn once and counted down frame by frame.
					startDelay = 0.5f + ResourcesManager.getInstance().random.nextFloat() * 1.5f;
				}
				startDelay -= pSecondsElapsed;
				if (startDelay <= 0) {
					start();
				}
			} else {
				start();
			}
		}

		if (started && !dead && body != null && body.getType() == BodyDef.BodyType.DynamicBody) {
			float vx = body.getLinearVelocity().x;
			float vy = body.getLinearVelocity().y;
			// Keeps the speed fixed and takes the sign from the current motion: with velocity 2,
			// vx -0.7 becomes -2. A body at vx 0 or a jumper is left alone.
			if (velocity > 0 && vx != 0 && !isJumpingEnemy) {
				vx = Math.signum(vx) * velocity;
				body.setLinearVelocity(vx, vy);
			}
			if (vx > 0) {
				setFlippedHorizontal(true);
			} else if (vx < 0) {
				setFlippedHorizontal(false);
			}
		}

		// fell out of the level: removed without counting a kill
		if (started && !dead && getY() < -getHeight()) {
			remove();
			return;
		}

		// Reached even before start and after death, so the collision checks have to test state
		// themselves.
		Collided();
		CollidedBullet();
	}

	/**
	 * The type from the constructor is set before startMovement, so a subclass can still change it
	 * there, as FallingBlockEnemy and Egg do.
	 */
	private void start() {
		started = true;
		startDelay = -1;
		if (body != null) {
			body.setType(bodyType);
			body.setActive(true);
		}
		startMovement();
	}

	public void ManageCollision() {
		if (playSound && isKilledByBullet == 0 && ResourcesManager.getInstance().hit_sound != null) {
			ResourcesManager.getInstance().hit_sound.play();
		}
	}

	public void FinishCollided() {
		// Makes repeated finishing calls harmless, so the kill is counted at most once.
		if (dead) {
			return;
		}
		// life left means it was not killed (e.g. a fish leaving the level)
		if (life <= 0) {
			countKill();
		}
		setDead();
		stopAnimation();
		clearEntityModifiers();
		disableBody();
		setScaleCenterY(0);
		setScaleY(getScaleY() * 0.5f);
		// The squashed sprite is hidden 0.5 s later by the countdown in onManagedUpdate.
		hideTime = 0.5f;
	}

	public void FinishCollidedFromDestroyableBlock(int direction) {
		if (dead) {
			return;
		}
		// Counts a kill whatever life is left, unlike FinishCollided.
		countKill();
		setDead();
		isSliding = false;
		stopAnimation();
		clearEntityModifiers();
		// may run inside the contact listener: only sensors now, the body goes off next frame
		disableBody();
		setRotation(180);
		// Flung against the given direction: a positive direction sends it left at 150 px/s.
		knockVelX = direction > 0 ? -150 : 150;
		knockVelY = 500;
		knockedOff = true;
	}

	/** Takes the enemy out of play without counting a kill. */
	protected void remove() {
		setDead();
		setVisible(false);
		setIgnoreUpdate(true);
		if (body != null) {
			body.setActive(false);
		}
	}

	/** For flyers crossing the screen: removed (not a kill) once seen and gone, or past the level's left edge. */
	protected void removeOnceOffScreen() {
		if (!isCulled(camera)) {
			seen = true;
		} else if (seen || getX() < -getWidth()) {
			remove();
		}
	}

	private void disableBody() {
		if (body != null) {
			for (Fixture fixture : body.getFixtureList()) {
				fixture.setSensor(true);
			}
			bodyOff = true;
		}
	}

	private void countKill() {
		ResourcesManager.getInstance().gameScene.enemiesKilled++;
	}

	/**
	 * No lower bound, so life can go below zero.
	 */
	public void decreaseLife(int n) {
		life -= n;
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead() {
		dead = true;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted() {
		started = true;
	}

	/**
	 * Lets the enemy start again when the camera next comes within range; the body is left as it
	 * is.
	 */
	public void resetStarted() {
		started = false;
		startDelay = -1;
	}

	public void setVelocity(float v) {
		velocity = v;
	}

	/**
	 * Adds 100 points each time it is called.
	 */
	public void setKilledByBullet(int playerMinusEnemyX) {
		isKilledByBullet = playerMinusEnemyX;
		if (playSound && ResourcesManager.getInstance().killed_by_bullet_sound != null) {
			ResourcesManager.getInstance().killed_by_bullet_sound.play();
		}
		ResourcesManager.getInstance().gameScene.addToScore(100);
	}

	public boolean isSuspended() {
		return !started;
	}
}
