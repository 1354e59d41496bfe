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
 * Egg dropped by a bird: starts at once, falls drifting the way it faces and breaks (is removed
 * without counting a kill) when it lands or leaves the level.
 */
public abstract class Egg extends EnemyBase {

	/**
	 * Horizontal launch speed in metres per second. startMovement picks its sign from the facing.
	 */
	private float vel = 3;
	private boolean falling = false;

	public Egg(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		// thrown during play: start on the first update wherever the camera is
		distanceStart = Float.MAX_VALUE;
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		// The body is kinematic until started, so nothing moves it before then. Its radius is 0.4
		// of the sprite width.
		body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), getWidth()*0.4f, BodyDef.BodyType.KinematicBody, pFixtureDef);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
	}

	@Override
	public void startMovement() {
		// dynamic so that gravity pulls it and the ground stops it; the flip is set after the ctor
		body.setType(BodyDef.BodyType.DynamicBody);
		// Flipped means facing right, matching how EnemyBase sets the flip from vx, so a flipped
		// egg drifts in the positive direction.
		body.setLinearVelocity(isFlippedHorizontal() ? vel : -vel, 0);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(isStarted() && !isDead()) {
			// A downward speed above 1 m/s marks the fall. Once that speed is gone after falling,
			// the egg has landed.
			if(body.getLinearVelocity().y < -1) {
				falling = true;
			} else if(falling) {
				// landed
				remove();
			}
		}
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// The hit drops life to 0 or below when it starts at 1, and only then does FinishCollided
		// count a kill.
		decreaseLife(1);
		FinishCollided();
	}
}
