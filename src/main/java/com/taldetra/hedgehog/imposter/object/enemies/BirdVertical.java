/*
 * Flying enemy that bobs up and down on a looping modifier once started and loses a life per
 * collision. Its body has no connector; instead it is moved to the sprite every frame, so only the
 * modifiers decide where it is.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Kinematic flyer moving up and down 96px around its spawn height; the body follows the sprite.
 */
public abstract class BirdVertical extends EnemyBase {

	private float range = 96;

	public BirdVertical(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		// No PhysicsConnector is registered, so nothing writes the body's motion back to the
		// sprite.
		body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), getWidth()*0.35f, BodyDef.BodyType.KinematicBody, pFixtureDef);
	}

	@Override
	public void startMovement() {
		// Example: spawned at y = 300 it moves to 396, down to 204 and back to 300, at the same
		// speed of about 87px/s on each leg.
		float y = getY();
		// up, down past the start, back to the start: 4.5s per loop
		registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(1.1f, y, y + range),
				new MoveYModifier(2.2f, y + range, y - range),
				new MoveYModifier(1.1f, y - range, y))));
		animate(100);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(isStarted() && !isDead()) {
			// Runs only while started and alive; pixels divided by 32 give metres.
			body.setTransform(getX()/32.0f, getY()/32.0f, 0);
		}
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// One life per call; isKilledByBullet chooses the finishing path.
		decreaseLife(1);
		if(isKilledByBullet!=0) {
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		} else {
			FinishCollided();
		}
	}
}
