/*
 * Animated hazard that waits until the game has started and the camera is near, then, after a
 * random delay, bobs forever between its starting height and y=600. Each frame runs the base
 * sprite update, makes the one-time start check and calls the subclass's Collided hook. The start
 * sets up a timer whose callback installs a looping entity modifier. From then on all motion comes
 * from that modifier, and no physics body is involved.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import android.util.Log;

import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Fireball extends AnimatedSprite {
	
	Random rand;
	/**
	 * Latched true by the first passing start check, so the animation and the delay timer are set
	 * up only once per fireball.
	 */
	private boolean startedMovement;
	private BoundCamera camera;
	private boolean musicPlayed = false;
	
	private boolean animationActive = false;
	
	public Fireball(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		setCullingEnabled(true);
        this.setScale(1.1f);
        this.camera = camera;
        // Moves the sprite 150 px lower in y than where it was placed. The movement loop later
        // returns to whatever y the sprite has when its timer fires, which is normally this one.
        setY(pY - 150);
        startedMovement = false;
		rand = new Random();
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed){
		super.onManagedUpdate(pSecondsElapsed);
		if(ResourcesManager.getInstance().gameScene.gameStarted) {
			// Passes once the fireball's x is less than 1200 px ahead of the camera centre. A
			// fireball already behind the centre also passes, because the difference is then
			// negative.
			if((!startedMovement)&&(getX()-camera.getCenterX()<1200)) {
				animate(100);
				startedMovement = true;
				// The delay is in [0, 1) seconds and comes from the shared Random, so fireballs
				// that come into view together start out of step.
				float startDelay = ResourcesManager.getInstance().random.nextFloat();
				Log.e("f", "f "+startDelay+"   "+(1+startDelay*2.0f));
				// random start delay, then loop up to y=600 and back
				registerUpdateHandler(new TimerHandler(startDelay, new ITimerCallback() {
					
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						// getY() is read when the timer fires, so each cycle runs between that
						// height and 600: 1.3 s out, 1.3 s back, then a 1 s pause, giving 3.6 s
						// per loop.
						registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new MoveYModifier(1.3f, getY(), 600, 
								new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(
											final IModifier<IEntity> pModifier,
											final IEntity pItem) {
										// Faces the sprite the default way for the outward leg.
										setRotation(0);
									}
									
									@Override
									public void onModifierFinished(
											final IModifier<IEntity> pModifier,
											final IEntity pItem) {
										// Turns the sprite upside down at y=600, so the return leg
										// is drawn flipped.
										setRotation(180);
									}
								}),
								new MoveYModifier(1.3f, 600, getY()),
								new DelayModifier(1.0f))));
					}
				}));
			}
		}
		// Runs on every frame, both before and after the game starts, so a subclass's hit test is
		// active even while the fireball is idle.
		Collided();
			
	}
	
	public abstract void Collided();
}
