/*
 * Defines a pickup that is thrown upward on a dynamic box body and removes itself after seven
 * seconds. The constructor creates the body, binds it to the sprite and gives it an initial
 * velocity of (0, 15). After 7 s it runs collidedStart. The subclass's Collided is polled every
 * frame until collidedStart hides the sprite, deactivates the body and stops updates.
 */
package com.taldetra.hedgehog.imposter.object.bonus;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class JumpShoes extends AnimatedSprite {

	private Body body;

	public JumpShoes(float pX, float pY, ITiledTextureRegion pTextureRegion,
			VertexBufferObjectManager vbo, PhysicsWorld physicsWorld, FixtureDef FDef) {
		super(pX, pY, pTextureRegion, vbo);
		setCullingEnabled(true);

		body = PhysicsFactory.createBoxBody(physicsWorld, this,
				BodyDef.BodyType.DynamicBody, FDef);
		// The two-argument connector copies both position and rotation from the body to the
		// sprite, so the sprite tumbles with the body.
		physicsWorld
				.registerPhysicsConnector(new PhysicsConnector(this, body));
		// Initial velocity is straight up at 15 units per second. Gravity then brings it back
		// down.
		body.setLinearVelocity(new Vector2(0, 15f));

		// A 7-second lifetime, after which the item clears itself exactly as on pickup.
		registerUpdateHandler(new TimerHandler(7, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler timerHandler) {
				collidedStart();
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
	 * clearUpdateHandlers also cancels the lifetime timer, so collidedStart cannot run a second
	 * time from it after a pickup.
	 */
	public void collidedStart() {
		setVisible(false);
		body.setActive(false);
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
	}
}
