/*
 * Defines a collectible that grows and rises into place, then bobs until it is collected. It
 * starts at scale 0.2, grows to 0.8 over 0.2 s, and rises 90 pixels over 1 s. After the rise it
 * bobs 10 pixels with 0.8 s per leg, a 1.6 s cycle, and only then does the subclass's Collided
 * start being polled each frame. There is no lifetime timer. The star stays until collidedStart
 * hides it and stops all modifiers and updates.
 */
package com.taldetra.hedgehog.imposter.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Star extends AnimatedSprite {
	
	private Body starBody;
	private boolean canCollide = false;

	public Star(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager vbo, final PhysicsWorld physicsWorld,
			FixtureDef fixture) {
		super(pX, pY, pTextureRegion, vbo);
		// Four frames of 150, 150, 150 and 600 ms, looping.
		animate(new long[] { 150, 150, 150, 600 });
		setCullingEnabled(true);
		setScale(0.2f);
		// The scale and move modifiers run in parallel, so the growth completes during the first
		// fifth of the rise.
		registerEntityModifier(new ScaleModifier(0.2f, 0.2f, 0.8f));

		registerEntityModifier(new MoveYModifier(1f, getY(), getY() + 90,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// From now on onManagedUpdate calls Collided every frame.
						canCollide = true;
						// getY here returns the top of the rise, so the bob sits above the final
						// position, not the spawn point.
						registerEntityModifier(new LoopEntityModifier(
								new SequenceEntityModifier(new MoveYModifier(
										0.8f, getY(),
										getY() + 10), new MoveYModifier(0.8f,
										getY() + 10, getY()))));
					}
				}));
	}

	public Body getBody() {
		return starBody;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (canCollide)
			Collided();
	}

	public abstract void Collided();

	/**
	 * Only the sprite is hidden and frozen. Ignoring updates also stops the Collided polling.
	 */
	public void collidedStart() {
		setVisible(false);
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
	}
}
