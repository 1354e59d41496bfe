/*
 * Ground enemy that walks left at a fixed speed, animating as it goes, and loses a life per
 * collision. Its body comes from the shared createWalkerBody.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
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
 * Walker ("worm") that goes left and turns at enemy obstacles; dies when stomped or shot.
 */
public abstract class Beetle extends EnemyBase {

	/**
	 * Walking speed in Box2D units per second; passed to the base in the constructor and applied
	 * leftwards by startMovement.
	 */
	private float vel = 3;

	public Beetle(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);

		setVelocity(vel);
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		body = createWalkerBody(this, physicsWorld, pFixtureDef);
	}

	/** The walkers' body (also the snail's): a pointed polygon with fixed rotation on round feet. */
	static Body createWalkerBody(EnemyBase enemy, PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		// Half-extents in metres at 32px per metre: for a 64x64 sprite, w = 25.6/32 = 0.8 and h =
		// 32/32 = 1.
		float w = (enemy.getWidth() * 0.4f) / 32.0f;
		float h = (enemy.getHeight() * 0.5f) / 32.0f;

		Body body = PhysicsFactory.createPolygonBody(physicsWorld, enemy,
				new Vector2[] { new Vector2(w, -h * 0.5f),
						new Vector2(w, h * 0.2f),
						new Vector2(0, h * 0.7f),
						new Vector2(-w, h * 0.2f),
						new Vector2(-w, -h * 0.5f) }, BodyDef.BodyType.StaticBody,
						pFixtureDef);
		// Keeps the upright shape from tipping over on its round feet.
		body.setFixedRotation(true);

		physicsWorld.registerPhysicsConnector(new PhysicsConnector(enemy, body));

		// round feet down to the sprite's bottom, so it does not catch on tile edges
		CircleShape circle = new CircleShape();
		// With h = 1 the circle has radius 0.5 centred at -0.5, so its lowest point is at -1m,
		// i.e. -32px, the bottom edge of a 64px-tall sprite.
		circle.setRadius(h * 0.5f);
		circle.setPosition(new Vector2(0, -h * 0.5f));
		pFixtureDef.shape = circle;
		body.createFixture(pFixtureDef);
		// Box2D copies the shape into the fixture, so the native shape can be released once the
		// fixture exists.
		circle.dispose();
		return body;
	}

	@Override
	public void startMovement() {
		body.setLinearVelocity(new Vector2(-vel, 0));
		animate(150);
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// One life per call; isKilledByBullet chooses between the two finishing paths.
		decreaseLife(1);
		if(isKilledByBullet!=0) {
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		} else {
			FinishCollided();
		}
	}
}
