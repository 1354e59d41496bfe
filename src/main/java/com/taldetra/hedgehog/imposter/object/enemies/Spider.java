/*
 * Enemy that moves up and down on a Line hung from a fixed anchor, driven by a looping entity
 * modifier. While hanging, the body is moved to the sprite each frame and the line is redrawn to
 * it. A hit that leaves life above zero cuts the line, stops the modifier and makes the body
 * dynamic so it drops. Once it has come to rest it walks towards the player's side at 3, or 4 if
 * white. The next hit finishes it. The line is a separate child of the game scene, so it is hidden
 * and moved away when cut.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

/**
 * Spider going up and down on a thread hanging from where it was placed. The first hit cuts the
 * thread: the spider drops and then walks towards the player; the second hit kills it. The white
 * spider is faster.
 */
public abstract class Spider extends EnemyBase {

	private boolean white;
	private Line line;
	/**
	 * Fixed top of the thread, half a sprite height above the spawn point.
	 */
	private float anchorY;
	private boolean hanging = true;
	private boolean walking = false;
	private float dropTime;

	public Spider(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef,
			short MASKBITS_ENEMY_SLIDING, short CATEGORYBIT_ENEMY_SLIDING, BoundCamera camera, boolean white) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		this.white = white;

		anchorY = pY + getHeight() / 2.0f;
		// The thread starts at the spider's own position; it is redrawn every frame while hanging.
		line = new Line(pX, anchorY, pX, pY, 2, pVertexBufferObjectManager);
		line.setColor(white ? Color.WHITE : Color.BLACK);
		line.setZIndex(2);
		// Attached to the scene, not to the spider, so it has to be kept in step by hand.
		ResourcesManager.getInstance().gameScene.attachChild(line);
	}

	public Line getLine() {
		return line;
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), getWidth() * 0.4f, BodyDef.BodyType.StaticBody, pFixtureDef);
		// Updates position only, not rotation.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));
	}

	@Override
	public void startMovement() {
		animate(150);
		float y = getY();
		// One trip takes 0.9 s for the white spider and 1.5 s otherwise, plus 1 s pauses at both
		// ends.
		float dur = white ? 0.9f : 1.5f;
		// down 160px and back up, resting at both ends
		registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
				new MoveYModifier(dur, y, y - 160),
				new DelayModifier(1),
				new MoveYModifier(dur, y - 160, y),
				new DelayModifier(1))));
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if(!isDead()) {
			if(hanging) {
				if(isStarted()) {
					// the kinematic body follows the sprite moved by the modifiers
					body.setTransform(getX() / 32.0f, getY() / 32.0f, 0);
				}
				line.setPosition(getX(), anchorY, getX(), getY());
			} else if(!walking) {
				dropTime += pSecondsElapsed;
				// The 0.2 s wait keeps the zero velocity right after the drop from counting as
				// landed.
				if(dropTime > 0.2f && Math.abs(body.getLinearVelocity().y) < 0.1f) {
					walking = true;
					float vel = white ? 4 : 3;
					// The base clamp then holds this speed while walking.
					setVelocity(vel);
					// The direction is chosen once, towards the player's side at the moment of
					// landing.
					if(ResourcesManager.getInstance().gameScene.player.getX() < getX()) {
						body.setLinearVelocity(-vel, 0);
					} else {
						body.setLinearVelocity(vel, 0);
					}
				}
			}
		}
	}

	@Override
	public void ManageCollision() {
		super.ManageCollision();
		decreaseLife(1);
		if(life > 0) {
			cutLine();
			// Stops the up-and-down loop so that gravity moves the body instead.
			clearEntityModifiers();
			body.setType(BodyDef.BodyType.DynamicBody);
			body.setLinearVelocity(0, 0);
		} else {
			FinishCollided();
		}
	}

	@Override
	public void FinishCollidedFromDestroyableBlock(int direction) {
		super.FinishCollidedFromDestroyableBlock(direction);
		// Also hides the thread when a block or shell knocks the spider off.
		cutLine();
	}

	private void cutLine() {
		hanging = false;
		line.setVisible(false);
		// GameScene keeps testing the line while life > 1, so move it out of reach
		line.setPosition(-1000, -1000, -1000, -1000);
	}
}
