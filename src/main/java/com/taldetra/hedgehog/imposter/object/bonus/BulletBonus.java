/*
 * Defines a pickup that is thrown upward on a dynamic box body, spins, and disappears after five
 * seconds. The constructor creates the body, binds it to the sprite for position only, and gives
 * it an initial velocity of (0, 15). It also spins the sprite continuously and schedules
 * collidedStart after 5 s. The subclass's Collided is polled every frame until collidedStart hides
 * the sprite, deactivates the body and stops all further updates.
 */
package com.taldetra.hedgehog.imposter.object.bonus;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BulletBonus extends AnimatedSprite {

	private Body body;

	public BulletBonus(float pX, float pY, ITiledTextureRegion pTextureRegion,
					   VertexBufferObjectManager vbo, PhysicsWorld physicsWorld, FixtureDef FDef) {
		super(pX, pY, pTextureRegion, vbo);

		setCullingEnabled(true);

		body = PhysicsFactory.createBoxBody(physicsWorld, this,
				BodyDef.BodyType.DynamicBody, FDef);
		// The flags copy position but not rotation from the body, so the body's angle does not
		// overwrite the sprite's spin.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body,
				true, false));
		body.setLinearVelocity(new Vector2(0, 15f));

		LoopEntityModifier loop = new LoopEntityModifier(
				new RotationByModifier(0.03f, 30));
		registerEntityModifier(loop);
		// A 5-second lifetime: if nothing collects it first, the item removes itself through the
		// same path as a pickup.
		registerUpdateHandler(new TimerHandler(5f, new ITimerCallback() {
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
	 * Once ignoring updates, onManagedUpdate no longer runs, so Collided stops being polled. The
	 * body stays in the world but inactive, so it takes no further contacts.
	 */
	public void collidedStart() {
		setVisible(false);
		body.setActive(false);
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
	}
}
