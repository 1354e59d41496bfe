/*
 * Walking enemy whose body is a pentagon built from 35% of the sprite's half-size, plus a second
 * circle fixture. A connector makes the sprite follow the body. Starting sets a constant leftward
 * velocity and a looping animation. Every collision takes one life.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Enemy pushed left at a fixed speed, with a polygon body (static until EnemyBase.start gives it
 * the caller's body type) plus an extra circle fixture near its feet.
 */
public abstract class Hedgehog extends EnemyBase {

	/**
	 * Speed in m/s. It goes to setVelocity and is used, negated, as the starting x velocity.
	 */
	private float vel = 4;
	public Hedgehog(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		
		setVelocity(vel);
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		// create polygon:
		float w = (this.getWidth() * 0.35f) / 32.0f;
		float h = (this.getHeight() * 0.35f) / 32.0f;

		float h_div_5 = h / 5.0f;
		float w_div_5 = w / 5.0f;

		float v1top = h_div_5 * 3.5f;
		float v1bottom = h_div_5 * -6.5f;
		float v1left = -w_div_5 * 5.0f;
		float v1right = w_div_5 * 5.0f;

		float v1midright_y = v1top * 2.5f / 5.0f;
		float v1midright_x = 0;
		
		body = PhysicsFactory.createPolygonBody(physicsWorld, this,
				new Vector2[] { new Vector2(v1right, v1bottom),
						new Vector2(v1right, v1midright_y),
						new Vector2(v1midright_x, v1top),
						new Vector2(v1left, v1midright_y),
						new Vector2(v1left, v1bottom) }, BodyDef.BodyType.StaticBody,
						pFixtureDef);

		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		// The caller's FixtureDef is reused for the second fixture, so its shape and isSensor are
		// overwritten. A caller sharing that FixtureDef will see these values afterwards.
		CircleShape circle = new CircleShape();
		circle.setRadius(0.5f);
		// Radius 0.5 m, centred 0.3 m below the body origin.
		circle.setPosition(new Vector2(0, -0.3f));
		pFixtureDef.shape = circle;
		pFixtureDef.isSensor = false;
		body.createFixture(pFixtureDef);
		// createFixture copies the shape, so the CircleShape can be disposed right away.
		circle.dispose();
	}

	@Override
	public void startMovement() {
		body.setLinearVelocity(new Vector2(-vel, 0));
		animate(150);
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// Both branches take one life. A bullet hit finishes through the destroyable-block path,
		// using isKilledByBullet as the direction.
		if(isKilledByBullet!=0) {
			decreaseLife(1);
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		} else {
			decreaseLife(1);
			FinishCollided();
		}
	}

	
}
