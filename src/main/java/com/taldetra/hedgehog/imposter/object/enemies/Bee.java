/*
 * Flying enemy that hops towards a point 64px above the player, re-aiming after each hop, and
 * loses a life per collision. Entity modifiers move the sprite. While the bee is started and
 * alive, each frame copies the sprite's position into the body, so the body follows the modifiers.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Kinematic flyer moved by modifiers in short hops towards a point just above the player; the body
 * follows the sprite, so a dynamic body makes a shot bee fall.
 */
public abstract class Bee extends EnemyBase {

	/**
	 * Read on every hop for the player's current position.
	 */
	GameScene gameScene;

	public Bee(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera, GameScene gameScene) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		this.gameScene = gameScene;
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		// The body is kinematic whatever body type was passed in, and its radius is 35% of the
		// sprite width, e.g. 22.4px for a 64px-wide sprite.
		body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), getWidth()*0.35f, BodyDef.BodyType.KinematicBody, pFixtureDef);
		// The connector writes the body's position back to the sprite but never its rotation.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
	}

	@Override
	public void startMovement() {
		animate(100);
		flyTowardsPlayer();
	}

	// one hop of at most 160px across and 96px up or down, then a short hover
	private void flyTowardsPlayer() {
		// Ends the hop chain; otherwise a dead bee would keep registering new modifiers.
		if(isDead()) {
			return;
		}
		float dx = gameScene.player.getX() - getX();
		float dy = gameScene.player.getY() + 64 - getY();
		// Example: bee at (500, 200), player at (900, 100): dx = 400 clamps to 160, so tx = 660;
		// dy = 100 + 64 - 200 = -36 stays, so ty = 164.
		float tx = getX() + Math.max(-160, Math.min(160, dx));
		float ty = getY() + Math.max(-96, Math.min(96, dy));
		// art faces left
		setFlippedHorizontal(tx > getX());
		// Both moves last 1s and end together, so only the X move needs a listener to chain the
		// pause and the next hop.
		registerEntityModifier(new MoveYModifier(1, getY(), ty));
		registerEntityModifier(new MoveXModifier(1, getX(), tx, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				registerEntityModifier(new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						flyTowardsPlayer();
					}
				}));
			}
		}));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(isStarted() && !isDead()) {
			// Pixels divided by 32 give metres; once dead this stops, so the body is no longer
			// pinned to the sprite.
			body.setTransform(getX()/32.0f, getY()/32.0f, 0);
		}
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// One life per call; a nonzero isKilledByBullet picks the other finishing path and is
		// passed on to it.
		decreaseLife(1);
		if(isKilledByBullet!=0) {
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		} else {
			FinishCollided();
		}
	}
}
