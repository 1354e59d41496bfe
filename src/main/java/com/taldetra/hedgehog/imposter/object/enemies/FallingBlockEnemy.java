/*
 * Hazard that waits as a static body and turns dynamic to fall once the player is within one
 * sprite width horizontally and below it. After a short fall, a near-zero vertical speed counts as
 * landing. On landing the body goes static again, takes the level's filter bits and "ground" user
 * data, and is marked protected. isKillable is false, so it is never meant to die.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.object.Player;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Unkillable block that hangs in place and falls when the player passes below it; once landed it
 * is part of the level (ground the player can stand on, harmless).
 */
public abstract class FallingBlockEnemy extends EnemyBase {

	/**
	 * Collision bits given to every fixture on landing, so the block then collides like level
	 * ground.
	 */
	private short MASKBITS;
	private short CATEGORYBIT;
	private boolean falling = false;
	private boolean landed = false;
	private float fallTime;

	public FallingBlockEnemy(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera,
			short MASKBITS, short CATEGORYBIT) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		this.MASKBITS = MASKBITS;
		this.CATEGORYBIT = CATEGORYBIT;

		isKillable = false;
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		// Half-extents in metres: a 64×64 sprite gives w = 0.96 and h = 1.0, slightly narrower
		// than the sprite.
		float w = (this.getWidth() * 0.48f) / 32.0f;
		float h = (this.getHeight() * 0.5f) / 32.0f;

		body = PhysicsFactory.createPolygonBody(physicsWorld, this,
				new Vector2[] { new Vector2(w, -h),
						new Vector2(w, h),
						new Vector2(-w, h),
						new Vector2(-w, -h) }, BodyDef.BodyType.StaticBody,
						pFixtureDef);
		body.setFixedRotation(true);

		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
	}

	@Override
	public void startMovement() {
		// waits in place until the player is below
		body.setType(BodyDef.BodyType.StaticBody);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if(isStarted() && !isDead() && !landed) {
			if(!falling) {
				Player player = ResourcesManager.getInstance().gameScene.player;
				// The player must be within one block width horizontally and lower on screen (y
				// grows upward).
				if(player != null && Math.abs(player.getX() - getX()) < getWidth() && player.getY() < getY()) {
					falling = true;
					fallTime = 0;
					body.setType(BodyDef.BodyType.DynamicBody);
					setCurrentTileIndex(getTileCount() - 1);
					if(ResourcesManager.getInstance().falling_block_sound != null) {
						ResourcesManager.getInstance().falling_block_sound.play();
					}
				}
			} else {
				fallTime += pSecondsElapsed;
				// The 0.1 s grace covers the first frames, when the new dynamic body has not yet
				// gained downward speed.
				if(fallTime > 0.1f && body.getLinearVelocity().y > -0.1f) {
					land();
				}
			}
		}
	}

	private void land() {
		landed = true;
		body.setType(BodyDef.BodyType.StaticBody);
		for (Fixture fixture : body.getFixtureList()) {
			Filter filter = fixture.getFilterData();
			filter.categoryBits = CATEGORYBIT;
			filter.maskBits = MASKBITS;
			fixture.setFilterData(filter);
		}
		// Replaces the UserDataCustom enemy tag that the base constructor set.
		body.setUserData("ground");
		// no longer an enemy to the player
		isProtected = true;
	}
}
