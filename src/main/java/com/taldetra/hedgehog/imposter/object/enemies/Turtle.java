/*
 * Snail with the same constructor and no overrides, so all its walking, shell and slide behaviour
 * comes from Snail.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Shell walker like the snail; GameScene lets its bullets through without hurting it.
 */
public abstract class Turtle extends Snail {

	public Turtle(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef,
			short MASKBITS_ENEMY_SLIDING, short CATEGORYBIT_ENEMY_SLIDING, BoundCamera camera) {
		// Passes every argument straight to Snail, which sets canSlide and the walking speed.
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef,
				MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera);
	}
}
