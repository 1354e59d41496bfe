/*
 * Defines a mushroom that rises out of a block and then walks on its own circle body. It scales to
 * 0.8 and rises 40 pixels over 0.7 s. When the rise ends, it moves forward in z order, creates a
 * circle body of radius 18 at its current position and starts walking right at velocity. From then
 * on, each frame enforces walking speed and reverses direction when the body stops. A sudden
 * upward jump in y sets a hop whose direction depends on position, locked for 1 s. collidedStart
 * expects the body to exist, which is only after the rise ends.
 */
package com.taldetra.hedgehog.imposter.object.bonus;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Mushroom extends Sprite {

	private Body body;
	/**
	 * Walking speed in physics units per second, used both for walking and for the sideways part
	 * of a hop.
	 */
	private float velocity = 5;
	private boolean canCollide = false;
	/**
	 * Last non-zero horizontal velocity; its sign records the walking direction.
	 */
	private float lastVel;
	/**
	 * Cleared on a hop and set again by a 1-second timer, so repeated hops within that second keep
	 * their first direction.
	 */
	boolean canChange = true;
	/**
	 * Spawn x, used as the origin of the 64-pixel grid in the hop-direction test.
	 */
	private float initPosX;
	private float lastYPos;

	public Mushroom(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager vbo, final PhysicsWorld physicsWorld,
			final FixtureDef fixture) {
		super(pX, pY, pTextureRegion, vbo);
		setScale(0.8f);
		registerEntityModifier(new MoveYModifier(0.7f, getY(), getY() + 40,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// sortChildren is needed for the new z index to take effect in the scene's
						// draw order.
						setZIndex(3);
						ResourcesManager.getInstance().gameScene
								.sortChildren();
						canCollide = true;
						// The body is placed at the raised position. Fixed rotation keeps it
						// sliding rather than rolling.
						body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), 18,
								BodyDef.BodyType.DynamicBody, fixture);
						body.setFixedRotation(true);
						physicsWorld
								.registerPhysicsConnector(new PhysicsConnector(
										Mushroom.this, body));
						body.setActive(true);
						body.setLinearVelocity(velocity, 0);
					}
				}));
		initPosX = getX();
		lastYPos = getY();
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (canCollide)
			Collided();
		if (body != null) {
			// Counts as knocked upward when y grew by more than 3 pixels since the last frame (y
			// points up).
			if (getY() > lastYPos + 3) {
				// The centre's offset from initPosX, taken modulo 64, picks the direction. An
				// offset of 20 gives 20 < 32, so the hop goes left; 40 goes right. Java's % keeps
				// the sign, so -10 gives -10, and negative offsets hop left.
				if ((getX() + getWidth() / 2 - initPosX) % 64 < 32) {
					if (canChange) {
						body.setLinearVelocity(-velocity, 9);
					}
				} else if (canChange) {
					body.setLinearVelocity(velocity, 9);
				}
				// A new 1-second timer is registered on every frame in which the upward jump is
				// detected.
				canChange = false;
				registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler timerHandler) {
						canChange = true;
					}
				}));
			}

			// Restores full speed if the magnitude dropped below velocity. For example, lastVel 3
			// becomes 5 and lastVel -2 becomes -5. The vertical velocity is left unchanged.
			if (lastVel > 0 && lastVel < velocity) {
				lastVel = velocity;
				body.setLinearVelocity(velocity, body.getLinearVelocity().y);
			} else if (lastVel < 0 && lastVel > -velocity) {
				lastVel = -velocity;
				body.setLinearVelocity(lastVel, body.getLinearVelocity().y);
			}
			// Zero x velocity while lastVel is non-zero means it was stopped, e.g. by a wall. It
			// then reverses at full speed: lastVel 5 gives -5.
			if (body.getLinearVelocity().x == 0 && lastVel != 0)
				body.setLinearVelocity(
						-velocity * lastVel/Math.abs(lastVel),
						body.getLinearVelocity().y);

			// remember the last non-zero horizontal velocity
			if (body.getLinearVelocity().x != 0) {
				lastVel = body.getLinearVelocity().x;
			}
		}
		// Updated every frame, even before the body exists, so the first comparison after creation
		// uses the previous frame's y.
		lastYPos = getY();
	}

	public abstract void Collided();

	public void collidedStart() {
		setVisible(false);
		body.setActive(false);
		clearEntityModifiers();
		clearUpdateHandlers();
		setIgnoreUpdate(true);
	}
}
