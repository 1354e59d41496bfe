/*
 * An enemy that bobs up and down in place and explodes when hit. createPhysicsBody gives it a
 * kinematic circle body, startMovement loops a vertical bob around its current height, and
 * ManageCollision runs the inherited collision handling, takes one life, plays an explosion sound
 * and an explosion animation whose end hides the sprite and calls FinishCollided.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SeaBomb extends EnemyBase {

	float vel = 3.5f;

	public SeaBomb(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture,
			BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life,
				physicsWorld, bodyType, fixture, camera);
		playSound = false;
	}

	@Override
	public void createPhysicsBody(final PhysicsWorld physicsWorld,
			FixtureDef fixture) {
		// This is kinematic whatever bodyType was passed in, so Box2D forces and collisions never
		// push it.
		body = PhysicsFactory.createCircleBody(physicsWorld, this,
				BodyDef.BodyType.KinematicBody, fixture);
	}

	@Override
	public void startMovement() {

		// Offsets come from getY() when this runs: starting at Y 100 the sprite moves to 120 over
		// one second, back to 100 over the next, and repeats forever.
		registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(
						new MoveYModifier(1,getY(), getY()+20
						),
						new MoveYModifier(1, getY()+20, getY()))));
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		decreaseLife(1);
		// Frame 0 lasts 0 ms, so the non-looping run shows frames 1 to 4 for 100 ms each, about
		// 400 ms before onAnimationFinished fires.
		long[] frameDurations = new long[] { 0, 100, 100, 100, 100 };
		// The sound plays only if it has been loaded.
		if(ResourcesManager.getInstance().expolosion_sound!=null)
		{
			ResourcesManager.getInstance().expolosion_sound.play();
		}
		animate(frameDurations, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationStarted(final AnimatedSprite pAnimatedSprite,
					final int pInitialLoopCount) {
			}

			@Override
			public void onAnimationLoopFinished(
					final AnimatedSprite pAnimatedSprite,
					final int pRemainingLoopCount, final int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite,
					final int pOldFrameIndex, final int pNewFrameIndex) {
			}

			@Override
			public void onAnimationFinished(final AnimatedSprite pAnimatedSprite) {
				setVisible(false);
				FinishCollided();
			}
		});
	}

}
