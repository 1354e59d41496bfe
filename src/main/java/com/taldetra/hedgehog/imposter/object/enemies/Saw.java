/*
 * Hazard that cannot be killed by the usual means. It has a static circle body and spins forever
 * through a rotation modifier once started. Collisions add nothing beyond the base class's
 * handling.
 */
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

public abstract class Saw extends EnemyBase {

	public Saw(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		
		isKillable = false;
	}
	
	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		// The radius is 40% of the sprite width: 25.6 px for a 64 px sprite.
		body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), getWidth()*4.0f/10.0f, BodyDef.BodyType.StaticBody, pFixtureDef);
		// Position and rotation updates are off, so the static body never overwrites the
		// modifier's rotation of the sprite.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, false, false));
	}

	@Override
	public void startMovement() {
		float degrees = -20;
		// Turns -20° every 0.15 s, about 133° per second, and repeats without end.
		registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.15f, degrees)));
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
	}
}
