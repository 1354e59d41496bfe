package com.taldetra.hedgehog.imposter.object.enemies;

import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Spiked chain turning around one of its ends, which sits at the given position; it starts once the
 * game runs and the camera is near. clockwise picks the direction; subclasses decide what a hit
 * means in Collided().
 */
public abstract class Chain extends AnimatedSprite {

	private BoundCamera camera;
	private boolean clockwise;
	private boolean startedMovement = false;

	public Chain(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, BoundCamera camera, boolean clockwise) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		// Culling skips drawing while off-screen.
		setCullingEnabled(true);
		this.camera = camera;
		this.clockwise = clockwise;
		// pivot on the near end of the long side, moved onto the given position
		if(getWidth() >= getHeight()) {
			setRotationCenter(0, 0.5f);
			setX(pX + getWidth()/2.0f);
		} else {
			setRotationCenter(0.5f, 0);
			setY(pY + getHeight()/2.0f);
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(ResourcesManager.getInstance().gameScene.gameStarted) {
			// Starts once, when less than 1200px right of the camera centre; anything left of the
			// centre also qualifies.
			if((!startedMovement)&&(getX()-camera.getCenterX()<1200)) {
				startedMovement = true;
				animate(100);
				// one turn every 3s
				registerEntityModifier(new LoopEntityModifier(new RotationByModifier(1, clockwise ? 120 : -120)));
			}
		}
		// Called every frame, even before the chain starts turning.
		Collided();
	}

	public abstract void Collided();
}
