/*
 * An enemy that swims left at a fixed speed and is removed once it passes a left limit or is hit.
 * startMovement gives its body a leftward velocity and a looping swim animation. onManagedUpdate
 * checks its X every frame, and ManageCollision takes one life and ends through one of two finish
 * paths.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SeaFish extends EnemyBase {

	float vel =3.5f;
	public SeaFish(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture,BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life,
				physicsWorld, bodyType, fixture, camera);
		setFlippedHorizontal(true);
		// Field initializers run once super returns, so vel is already 3.5 here.
		setVelocity(vel);
	}
	@Override
	public void createPhysicsBody(final PhysicsWorld physicsWorld,
			FixtureDef fixture) {
		// Static until started: EnemyBase.start gives the body the bodyType the constructor got
		// before startMovement sets its velocity.
		body = PhysicsFactory.createCircleBody(physicsWorld, this,
				BodyDef.BodyType.StaticBody, fixture);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
	}

	@Override
	public void startMovement() {
		// The negative X velocity sends the fish left at 3.5 units per second. The swim loops
		// frames 0 to 3 at 100 ms each, and frame 4 gets no time.
		body.setLinearVelocity(new Vector2(-vel, 0));
		animate(new long[] { 100, 100, 100, 100, 0 });
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		// maxXBounds serves as the left limit: once X drops below it, the fish is hidden and
		// finished.
		if(getX() < ResourcesManager.getInstance().maxXBounds)
		{
			setVisible(false);
			FinishCollided();
		}
	}
	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// A nonzero isKilledByBullet is passed on to FinishCollidedFromDestroyableBlock, while
		// zero takes the plain FinishCollided path.
		if(isKilledByBullet!=0)
		{
			decreaseLife(1);
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		}
		else
		{
			decreaseLife(1);
			FinishCollided();
		}
	}
	


}
