/*
 * Walking enemy that hides in its shell when stomped; a touched shell then slides at slideSpeed
 * and turns round when a wall stops it. A slide swaps every fixture's filter to the sliding
 * category and mask, and stopping restores the saved walking bits. While sliding,
 * setVelocity(slideSpeed) makes the base clamp hold the shell at full speed. A stomp with life 2
 * or more costs a life; with one life left, touches switch between sliding and stopped without
 * taking more life.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.Arrays;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Walker that hides in its shell (last tile) when stomped; a kicked shell slides, bounces off
 * walls and knocks out the enemies it meets. Stomping a sliding shell stops it.
 */
public abstract class Snail extends EnemyBase {

	private float vel = 2;
	private float slideSpeed = 14;
	/**
	 * Either -1 or 1: the current slide direction.
	 */
	private int slideSign;
	private short MASKBITS_ENEMY_SLIDING;
	private short CATEGORYBIT_ENEMY_SLIDING;
	/**
	 * Walking filter bits saved when a slide starts and restored when it stops.
	 */
	private short walkCategory;
	private short walkMask;

	public Snail(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef,
			short MASKBITS_ENEMY_SLIDING, short CATEGORYBIT_ENEMY_SLIDING, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		this.MASKBITS_ENEMY_SLIDING = MASKBITS_ENEMY_SLIDING;
		this.CATEGORYBIT_ENEMY_SLIDING = CATEGORYBIT_ENEMY_SLIDING;

		canSlide = true;
		// The base keeps the walker's horizontal speed at 2 once it moves.
		setVelocity(vel);
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		body = Beetle.createWalkerBody(this, physicsWorld, pFixtureDef);
	}

	@Override
	public void startMovement() {
		body.setLinearVelocity(new Vector2(-vel, 0));
		// every tile but the last (the shell)
		long[] durations = new long[getTileCount() - 1];
		Arrays.fill(durations, 200);
		animate(durations, 0, getTileCount() - 2, true);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// a sliding shell stopped by a wall goes back the other way
		if (isSliding && !isDead() && Math.abs(body.getLinearVelocity().x) < 1) {
			slideSign = -slideSign;
			body.setLinearVelocity(slideSign * slideSpeed, body.getLinearVelocity().y);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// A bullet kill knocks the shell off, using the sign stored by setKilledByBullet.
		if(isKilledByBullet!=0) {
			decreaseLife(1);
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		} else if(life>1) {
			// stomped: into the shell
			decreaseLife(1);
			stopAnimation(getTileCount() - 1);
			// With velocity 0 the base clamp no longer pushes the shell, so it stays put.
			setVelocity(0);
			body.setLinearVelocity(0, body.getLinearVelocity().y);
		} else if(!isSliding) {
			startSliding();
		} else {
			stopSliding();
		}
	}

	private void startSliding() {
		// Saves only the first fixture's bits but restores them on every fixture.
		Filter filter = body.getFixtureList().get(0).getFilterData();
		walkCategory = filter.categoryBits;
		walkMask = filter.maskBits;
		setFilter(CATEGORYBIT_ENEMY_SLIDING, MASKBITS_ENEMY_SLIDING);

		isSliding = true;
		// slides away from the player
		slideSign = -slideDirection;
		setVelocity(slideSpeed);
		body.setLinearVelocity(slideSign * slideSpeed, body.getLinearVelocity().y);

		// the kicking touch must not hurt the player
		isProtected = true;
		// After 0.3 s the shell hurts the player again.
		registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				isProtected = false;
			}
		}));
	}

	private void stopSliding() {
		isSliding = false;
		setFilter(walkCategory, walkMask);
		setVelocity(0);
		body.setLinearVelocity(0, body.getLinearVelocity().y);
	}

	private void setFilter(short category, short mask) {
		for (Fixture fixture : body.getFixtureList()) {
			Filter filter = fixture.getFilterData();
			filter.categoryBits = category;
			filter.maskBits = mask;
			fixture.setFilterData(filter);
		}
	}
}
