/*
 * Defines a collectible that rises out of its spawn point, bobs in place, and vanishes after ten
 * seconds. It animates at 150 ms per frame and rises 80 pixels over 1 s, then bobs 7 pixels up and
 * down with a 1-second period indefinitely. The subclass's Collided is polled every frame. If 10 s
 * pass first, the sprite hides itself and stops updating. collidedStart hides it and clears all
 * modifiers and update handlers, including that 10-second timer.
 */
package com.taldetra.hedgehog.imposter.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Diamond extends AnimatedSprite {
	private Body body;

	public Diamond(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager vbo, final PhysicsWorld physicsWorld, FixtureDef FDef) {
		super(pX, pY, pTextureRegion, vbo);
		animate(150);
		setCullingEnabled(true);
		registerEntityModifier(new MoveYModifier(1f, getY(), getY() + 80,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Runs when the rise finishes, so getY already returns the raised height
						// and the bob happens around the top of the rise rather than the spawn
						// point.
						registerEntityModifier(new LoopEntityModifier(
								new SequenceEntityModifier(
										new MoveYModifier(0.5f,
												getY(),
												getY() + 7),
										new MoveYModifier(0.5f,
												getY() + 7, getY())

								)));
					}
				}));
		// Unlike collidedStart, this leaves the modifiers registered, but ignoring updates freezes
		// them anyway.
		registerUpdateHandler(new TimerHandler(10, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler timerHandler) {
				setVisible(false);
				setIgnoreUpdate(true);
			}
		}));
	}

	@Override
	protected void preDraw(GLState pGLState, Camera pCamera) {
		super.preDraw(pGLState, pCamera);
		// Enables dithering for this sprite's draw.
		pGLState.enableDither();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		Collided();
	}

	public abstract void Collided();

	/**
	 * Clearing update handlers cancels the pending 10-second timer.
	 */
	public void collidedStart() {
		clearEntityModifiers();
		setVisible(false);
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
	}
}
