/*
 * Ground hazard that starts sunk below its spawn height. Once started, it rises, holds, sinks and
 * waits in a loop of chained modifiers, with rise() scheduling itself again after each sink. The
 * hidden flag switches at the start of each rise and the end of each sink, and feeds
 * isSuspended(). Every frame its static body is moved to the sprite's position.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

/**
 * Static hazard behind the map tiles that pops out of the ground, stays up 2s, sinks and stays
 * hidden 2s; it does not rise while the player is right above it and is harmless while hidden.
 */
public abstract class Cactus extends EnemyBase {

	GameScene gameScene;
	private float yUp;
	private float yDown;
	private boolean hidden = true;

	public Cactus(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera, GameScene gameScene) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		this.gameScene = gameScene;
		// Example: a 64px-tall cactus spawned at y = 100 has yUp = 100 and yDown = 100 - 64 - 4 =
		// 32.
		yUp = pY;
		// 4px lower than its height so the hidden sprite does not touch the player on the ground
		yDown = pY - getHeight() - 4;
		setY(yDown);
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		// The box is 70% of the width and 90% of the height, static and without a connector;
		// onManagedUpdate moves it by hand.
		body = PhysicsFactory.createBoxBody(physicsWorld, getX(), getY(), getWidth()*0.7f, getHeight()*0.9f, BodyDef.BodyType.StaticBody, pFixtureDef);
	}

	@Override
	public void startMovement() {
		animate(150);
		rise(0.5f);
	}

	private void rise(float delay) {
		registerEntityModifier(new DelayModifier(delay, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Stops the cycle for good once the cactus is dead.
				if(isDead()) {
					return;
				}
				// When the player is within one sprite width horizontally, e.g. 30px from a
				// 48px-wide cactus, it tries again in 1s instead of rising.
				if(Math.abs(gameScene.player.getX() - getX()) < getWidth()) {
					rise(1);
					return;
				}
				registerEntityModifier(new SequenceEntityModifier(
						new MoveYModifier(0.6f, yDown, yUp, new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								// Set when the rise begins, not when it ends, so the cactus counts
								// as active for the whole climb.
								hidden = false;
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							}
						}),
						new DelayModifier(2),
						new MoveYModifier(0.6f, yUp, yDown, new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								// Without waiting for the player, one full cycle takes 0.6 + 2 +
								// 0.6 + 2 = 5.2s.
								hidden = true;
								rise(2);
							}
						})));
			}
		}));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(!isDead()) {
			// Unlike the flyers, this has no isStarted check, so the body sits at the sunk
			// position before startMovement too.
			body.setTransform(getX()/32.0f, getY()/32.0f, 0);
		}
	}

	@Override
	public boolean isSuspended() {
		// The flag stays false through the sink, because it is set back only after the sink ends.
		return hidden || super.isSuspended();
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// No bullet branch here: every collision takes one life and then calls FinishCollided.
		decreaseLife(1);
		FinishCollided();
	}
}
