/*
 * Sinking platform sprite with a Box2D box body that the sprite follows through a
 * PhysicsConnector. Each frame, once the game has started and the sprite is inside the camera
 * window, startMovement runs a single time and sets a fixed downward velocity. Collided is left to
 * subclasses and is called on every frame, before or after the start.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class MultipleVerticalPlatform extends AnimatedSprite {
	
	public Body body;
	public float vel;
	private float moveX;
	private float x_init, y_init;
	private int type;
	private BoundCamera camera;
	private boolean startedMovement;
	public boolean started;
	private BodyDef.BodyType bodyType;
	private Player player;
	
	public MultipleVerticalPlatform(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera camera, int type, Player player, float moveX) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.type = type;
		this.camera = camera;
		
		this.bodyType = bodyType;
		startedMovement = false;
		started = false;
		stopAnimation();
		// Tile 0 is the default look; startMovement switches to tile 3 on underground levels.
		this.setCurrentTileIndex(0);
		
		x_init = pX;
		y_init = pY;
		
		body = PhysicsFactory.createBoxBody(physicsWorld, this, bodyType, fixture);
		setCullingEnabled(true);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		body.setUserData("ground");
		
		this.player = player;
		this.moveX = moveX * 32;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);		

		if(ResourcesManager.getInstance().gameScene.gameStarted){
			if(!startedMovement){
				// This uses the same start window as MovingPlatform: the offset from the camera
				// centre X must lie between -600 and 704 pixels, with both bounds excluded.
				if(this.getX()-camera.getCenterX() < 704 && this.getX()-camera.getCenterX() > -600){
					startedMovement = true;
					body.setType(bodyType);
					startMovement();
				}
			}
		}

		Collided();
	}
	
	
	public void startMovement(){
		if(ResourcesManager.getInstance().gameScene.underground_level)
			this.setCurrentTileIndex(3);


		
		
		started = true;
		
		// Velocity is in metres per second, so -6 is about 192 pixels per second downward. A
		// kinematic body, which is what the controller creates, keeps this speed with no gravity
		// or slowing.
		body.setLinearVelocity(new Vector2(0, -6));
	}
	
	public abstract void Collided();
}
