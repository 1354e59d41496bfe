package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Kinematic flyer that crosses the screen leftwards and is removed once it has left the screen; its
 * egg throws are timed by GameScene.
 */
public abstract class Bird extends EnemyBase {

	/**
	 * 4 m/s is 128px/s at 32px per metre.
	 */
	private float vel = 4;

	public Bird(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		// Always kinematic: no gravity, so it keeps the velocity it is given until something
		// changes it.
		body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), getWidth()*0.35f, BodyDef.BodyType.KinematicBody, pFixtureDef);
		// Position only; the sprite keeps its own rotation.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
	}

	@Override
	public void startMovement() {
		// Negative x is leftwards; set once, it is never renewed here.
		body.setLinearVelocity(-vel, 0);
		// tiles 0-3 fly; GameScene plays the throw on 4-7 and restarts this loop itself
		animate(new long[] { 100, 100, 100, 100 });
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(isStarted() && !isDead()) {
			// art faces left; an enemy contact can reverse the flight
			float vx = body.getLinearVelocity().x;
			// A zero velocity keeps the last facing.
			if(vx > 0) {
				setFlippedHorizontal(true);
			} else if(vx < 0) {
				setFlippedHorizontal(false);
			}
			// gone once it has crossed and left the screen (not a kill)
			removeOnceOffScreen();
		}
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		decreaseLife(1);
		// A non-zero isKilledByBullet takes the shot path; otherwise it is a stomp.
		if(isKilledByBullet!=0) {
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		} else {
			FinishCollided();
		}
	}
}
