package com.taldetra.hedgehog.imposter.object.bonus;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A coin placed in the level; the scene's Collided() decides the pickup.
 */
public abstract class Coin extends AnimatedSprite {

	// Spins on tiles 0-3 of the coin sheet, like CoinBlock.
	private static final long[] SPIN = new long[] { 100, 100, 100, 100, 0, 0, 0, 0 };

	public Coin(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager vbo, boolean evenIndex) {
		super(pX, pY, pTextureRegion, vbo);
		setCullingEnabled(true);
		if (evenIndex) {
			animate(SPIN);
		} else {
			// Every other coin starts half a turn later, so neighbours do not spin in step.
			registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler timerHandler) {
					animate(SPIN);
				}
			}));
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Checked every frame until collidedStart() sets ignore-update, which stops this method,
		// so a coin is collected at most once.
		Collided();
	}

	public abstract void Collided();

	/**
	 * Hides the coin, drops its pending start timer and modifiers, and stops all further updates.
	 */
	public void collidedStart() {
		setVisible(false);
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
	}
}
