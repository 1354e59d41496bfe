package com.taldetra.hedgehog.imposter.scene;

import android.content.SharedPreferences;
import android.util.Log;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.extras.GameCompleteWindow;
import com.taldetra.hedgehog.imposter.extras.LevelCompleteWindow;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.object.FlameBullet;
import com.taldetra.hedgehog.imposter.object.Player;
import com.taldetra.hedgehog.imposter.object.enemies.Bee;
import com.taldetra.hedgehog.imposter.object.enemies.Beetle;
import com.taldetra.hedgehog.imposter.object.enemies.Bird;
import com.taldetra.hedgehog.imposter.object.enemies.BirdVertical;
import com.taldetra.hedgehog.imposter.object.enemies.BossBone;
import com.taldetra.hedgehog.imposter.object.enemies.Cactus;
import com.taldetra.hedgehog.imposter.object.enemies.Chain;
import com.taldetra.hedgehog.imposter.object.enemies.Crab;
import com.taldetra.hedgehog.imposter.object.enemies.Egg;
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

import org.andengine.audio.music.Music;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;

public class GameScene extends BaseScene {

    private LevelCompleteWindow levelCompleteWindow;

    private PhysicsWorld physicsWorld;
    private Entity behindTMXMap;

    public Player player;

    public int coinsCollected = 0;
    public int enemiesKilled = 0;
    public int blockDestroyed = 0;
    public int hiddenBlocksFound = 0;

    public boolean gameStarted = false;
    public boolean levelFinished = false;

    private int bulletCount = 0;

    private int score = 0;
    private int maximum_score = 1000;

    public boolean pauseTime = false;

    private int currentLevel;
    public Music music;
    private ArrayList<FlameBullet> activeBullets;

    // ----------------------------------------
    // COLLISION FILTERS
    // ----------------------------------------

    public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory
	    .createFixtureDef(0, 0, 0, false, (short) 0x0001, (short) 0x03ee,
		    (short) 0x0000);
    /**
     * Ground-walking enemies share category 0x0008. Their mask decides what they land on and bump
     * into.
     */
    public static final FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory
	    .createFixtureDef(0, 0, 0, false, (short) 0x0008, (short) 0x019b,
		    (short) 0x0000);
    /**
     * This is the same category as ENEMY_FIXTURE_DEF with a different mask, used by the frog.
     */
    public static final FixtureDef ENEMY_SLIDING_FIXTURE_DEF = PhysicsFactory
	    .createFixtureDef(0, 0, 0, false, (short) 0x0008, (short) 0x01cb,
		    (short) 0x0000);
    /**
     * Projectiles such as the boss bone and snowball, and the octopus, use category 0x0400.
     */
    public static final FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory
	    .createFixtureDef(0, 0, 0, false, (short) 0x0400, (short) 0x0083,
		    (short) 0x0000);
    /**
     * Flying and swimming kinematic enemies use category 0x0040.
     */
    public static final FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory
	    .createFixtureDef(0, 0, 0, false, (short) 0x0040, (short) 0x018b,
		    (short) 0x0000);
    /**
     * Eggs dropped by birds get their own category, 0x0200, so their mask can differ from the bird
     * that spawns them.
     */
    public static final FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory
	    .createFixtureDef(0, 0, 0, false, (short) 0x0200, (short) 0x008b,
		    (short) 0x0000);

    // ----------------------------------- Enemies
    // -----------------------------------

    private void createEnemy(TMXObject pTMXTiledMapObject, String enemy_type) {

	// Every enemy type adds 100 to the attainable maximum. The fblock, chain, chain2, fireball and
	// saw branches subtract it again, so they add 0 net. The skeleton adds 7000 more (7100 in all)
	// and the snowman adds 100 more (200 in all).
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
		// Each anonymous enemy keeps its own collided flag, so enemies never share collision
		// state.
		boolean collided = false;

		@Override
		public void Collided() {
		    // The collided flag is passed in and written back, so a contact that lasts several
		    // frames is handled once. It resets only when the detection reports NO_COLLISION.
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
		    // A bullet counts only while its body is active and the enemy is alive. Deactivating
		    // the bullet after the hit stops it from hitting a second enemy in the same frame.
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    // The player-minus-enemy x offset is passed along. Its sign tells which side the
			    // player is on, for example 40 when the player is 40 px to the right.
			    setKilledByBullet((int) (player.getX() - getX()));
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}
		    }

		}
	    };

	    // Z-index 2 draws enemies above lower layers.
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
		    (short) 0x01cb, (short) 0x0100, camera) {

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
		    (short) 0x01cb, (short) 0x0100, camera) {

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
			    // Bullets that touch the turtle are consumed without calling ManageCollision, so
			    // bullets do not hurt it.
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
			    // Bullets that touch the hedgehog are consumed without damaging it.
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}

	    };

	    hedgehog.setZIndex(2);
	    attachChild(hedgehog);
	} else if (enemy_type.equals("fblock")) {
	    maximum_score -= 100;

	    // falling block enemy
	    final FallingBlockEnemy falling_block_enemy = new FallingBlockEnemy(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.falling_block_enemy_region, vbom, 1,
		    physicsWorld, BodyDef.BodyType.DynamicBody,
		    ENEMY_FIXTURE_DEF, camera, (short) 0x03ee, (short) 0x0001) {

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
			    // Bullets that touch the falling block are consumed without damaging it.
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

		// The flying fish handles bullets in CollidedBullet instead of Collided. super runs first
		// so the base handling happens before this kill check.
		@Override
		public void CollidedBullet() {
		    super.CollidedBullet();
		    for (int x = 0; x < activeBullets.size(); x++) {
			if (!isDead()
				&& activeBullets.get(x).body.isActive()
				&& collidesWith(activeBullets.get(x))) {
			    setKilledByBullet((int) (player.getX() - getX()));
			    // setStarted is called on a bullet kill so the death plays out even if the fish
			    // had not begun moving.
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
			// The sea bomb calls ManageCollision when it hurts the player, so touching it also
			// removes it.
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
			    // A shot sea bomb awards a flat 100 instead of going through setKilledByBullet.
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
		    ENEMY_FIXTURE_DEF, (short) 0x01cb, (short) 0x0100, camera, false) {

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

		    // The spider's line hurts the player only when the player is within 10 px horizontally
		    // of the spider and the spider has more than one life. This keeps a brush against the
		    // line's side from counting.
		    if (player.collidesWith(getLine())
			    && (Math.abs(player.getX() - getX()) < 10)
			    && life > 1) {

			// Under star protection, touching the line kills the spider and scores 100 instead of
			// hurting the player.
			if (player.isProtectedByStar()) {
			    ManageCollision();
			    collided = true;
			    addToScore(100);
			} else {
			    if (!player.isProtected()) {
				ManageCollision();
				// decreaseLife returns the lives left. At 0, the music is paused before playerDie,
				// and otherwise the player gets a protection window.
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

	else if (enemy_type.equals("spider_white")) {
	    // spider
	    final Spider spider = new Spider(
		    pTMXTiledMapObject.getX() + pTMXTiledMapObject.getWidth()
			    / 2, 704 - pTMXTiledMapObject.getY()
			    - pTMXTiledMapObject.getHeight() / 2,
		    resourcesManager.spider_region, vbom, 2, physicsWorld,
		    BodyDef.BodyType.KinematicBody,
		    ENEMY_FIXTURE_DEF, (short) 0x01cb, (short) 0x0100, camera, true) {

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

	    // Every 4 seconds the bird shoots, but only once it has started and while it is alive. The
	    // handler repeats and is never unregistered here.
	    bird.registerUpdateHandler(new TimerHandler(4, true,
		    new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
			    if (bird.started == false || bird.isDead()) {
				return;
			    }

			    // The first four frames get 0 ms so they are skipped, and the last four play at
			    // 100 ms each. The animation runs with loop count 3.
			    long shootingAnim[] = new long[] { 0, 0, 0, 0, 100,
				    100, 100, 100 };
			    int currentTileIndex = bird.getCurrentTileIndex();
			    bird.animate(shootingAnim, 3,
				    new IAnimationListener() {
					@Override
					public void onAnimationFinished(
						AnimatedSprite pAnimatedSprite) {
					    // Stepping back 4 tiles returns the bird from its shooting frames to the
					    // matching flying frame before the flying loop restarts.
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

					    // The egg faces the same way as the bird.
					    if (bird.isFlippedHorizontal()) {
						egg.setFlippedHorizontal(true);
					    }

					    // The throw sound plays only when the bird is on screen, so off-screen
					    // birds stay silent.
					    if (!bird.isCulled(camera)) {
						if (resourcesManager.bird_stone_sound != null) {
						    resourcesManager.bird_stone_sound
							    .play();
						}
					    }
					    // The egg is attached to the scene, not to the bird, so it moves on its
					    // own.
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
			    // Entity modifiers are cleared before the body is repositioned, or they would keep
			    // moving the sprite away from the body.
			    clearEntityModifiers();
			    // Scene pixels are converted to physics units at 32 per unit, for example x 640
			    // becomes 20. The body then becomes dynamic so the killed bee falls under gravity.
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

		    // Chains hurt only while on screen, and only through the player's playerRect hit box.
		    // They have no life of their own and cannot be shot.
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

			    // The fireball hurts only when the horizontal centre gap is under 80% of its
			    // width, for example under 32 px for a 40 px sprite. This keeps edge contacts
			    // harmless.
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
			    // The cactus plays the kill sound itself here and scores 100 directly.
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

	    // This turns off the cactus's own sound, since the bullet branch already plays one.
	    cactus.playSound = false;

	    behindTMXMap.attachChild(cactus);
	}

	else if (enemy_type.equals("skeleton")) {

	    // skeleton
	    maximum_score += 7000;
	    // The skeleton variant comes from the object's second TMX property, which must parse as an
	    // int. Fewer than two properties throws an index error, and a non-numeric value throws
	    // NumberFormatException before the skeleton is built.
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
			    // The skeleton takes bullet hits through ManageCollision alone, with no
			    // setKilledByBullet, so it loses life instead of dying at once.
			    ManageCollision();
			    activeBullets.get(x).deactivateBullet();
			}
		    }
		}

		// WHEN THE OBJECT DIES, DO SOMETHING
		@Override
		public void onDie() {
		    // This is set first so that anything checking levelFinished sees the level as over
		    // before the window and the saves below run.
		    levelFinished = true;

		    SharedPreferences pref = ResourcesManager.getInstance().activity
			    .getSharedPreferences("levels",
				    ResourcesManager.getInstance().activity.MODE_PRIVATE);

		    // Integer division maps levels to worlds: currentLevel 20 gives world 1, and
		    // currentLevel 21 gives world 2.
		    int world = (int) (currentLevel / 21) + 1;

		    // unlock next world
		    pref.edit().putBoolean("world_unlocked" + world, true)
			    .commit();

		    /** Pause mode **/
		    pauseTime = true;

		    /** FINISHED WINDOW **/

		    if (skeleton_type == 8) {

			// This local window shadows the levelCompleteWindow field, so only the skeleton_type 8
			// branch shows a GameCompleteWindow. The else branch uses the field.
			final GameCompleteWindow levelCompleteWindow = new GameCompleteWindow(
				vbom);

			// The boss bonus here matches the 7000 added to maximum_score when the skeleton was
			// created, so a full clear can reach the maximum.
			addToScore(7000);

			player.cancelRun();
			if (music != null) {
			    music.pause();
			}

			if (resourcesManager.levelcomplete_sound != null) {
			    resourcesManager.levelcomplete_sound.play();
			}

			player.setProtectedInfinite(true);

			// Remaining lives are added straight to score, not through addToScore: three lives add
			// 1500.
			score += 500 * player.getLifes();

			levelCompleteWindow.display(GameScene.this, camera,
				currentLevel,
				score,
				maximum_score,
				coinsCollected, enemiesKilled,
				blockDestroyed, hiddenBlocksFound);

			// Save total bullets
			pref.edit().putInt("bullets", bulletCount).commit();

			// This only logs; no unlock state is written here.
			if ((currentLevel % 20) != 0) {
			    Log.e("Boss", "Next ninjarun unlocked");
			}

			// This stops this scene's updates once the result window is up, so no further
			// collisions or timers change the totals shown.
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
		    // The current animation is stopped so the throw always starts from its first frame.
		    this.stopAnimation();
		    // The first two frames get 0 ms and are skipped, and the remaining six play at 150 ms
		    // each. The animation runs once, not looping.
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
			    // The bone spawns on frame 6, in step with the shot sound.
			    if (pNewFrameIndex == 6) {
				// sound
				if (resourcesManager.boss7_shot_music != null) {
				    resourcesManager.boss7_shot_music.play();
				}

				// The bone starts half a width left of and 40 px below the skeleton's position.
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

				// The bone goes on the scene itself, so it outlives the skeleton's animation.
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
		    // The snowman throws only while it has more than one life, so a nearly dead snowman
		    // stops firing.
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

				    // The throw sound plays only when the snowman is on screen and the game has
				    // started.
				    if (!isCulled(camera) && gameStarted) {
					if (resourcesManager.falling_block_sound != null) {
					    resourcesManager.falling_block_sound
						    .play();
					}
				    }

				    // The snowball spawns left of the snowman by half its width plus a quarter of
				    // the snowball texture's width.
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
							// -1 is passed as the offset instead of a player-relative value.
							setKilledByBullet(-1);

							ManageCollision();
							activeBullets
								.get(x)
								.deactivateBullet();
						    }
						}
					    }
					};

				    // The snowball is drawn at 70% scale; the scale is applied to the sprite.
				    bone.setScale(0.7f);

				    GameScene.this.attachChild(bone);
				    // The snowman resets to frame 0 after each throw.
				    stopAnimation(0);
				}
			    });
		}

		// The snowman does nothing on touch; only its snowballs interact with the player.
		@Override
		public void Collided() {
		}

	    };

	    snowman.setZIndex(2);
	    attachChild(snowman);
	}

    }

}
