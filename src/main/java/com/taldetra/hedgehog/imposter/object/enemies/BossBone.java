package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Bone or snowball thrown by a boss: starts at once, flies left spinning and is removed without
 * counting a kill once it has left the screen.
 */
public abstract class BossBone extends EnemyBase {

	/**
	 * 7 m/s is 224px/s at 32px per metre.
	 */
	private float vel = 7;

	public BossBone(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		// thrown during play: start on the first update wherever the camera is
		distanceStart = Float.MAX_VALUE;
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		// Always kinematic: no gravity, so the throw flies in a straight line.
		body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), getWidth()*0.35f, BodyDef.BodyType.KinematicBody, pFixtureDef);
		// rotation comes from the spin modifier
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
	}

	@Override
	public void startMovement() {
		// Leftwards only; the velocity is set once.
		body.setLinearVelocity(-vel, 0);
		// one counter-clockwise turn per second
		registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.1f, -36)));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(isStarted() && !isDead()) {
			// Off-screen removal is checked only while flying and alive.
			removeOnceOffScreen();
		}
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		decreaseLife(1);
		// A non-zero isKilledByBullet takes the shot path; otherwise it counts as a normal hit.
		if(isKilledByBullet!=0) {
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		} else {
			FinishCollided();
		}
	}
}
