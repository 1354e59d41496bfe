/*
 * Platform sprite backed by a Box2D box body that the sprite follows through a PhysicsConnector.
 * The constructor picks a tile from the level and builds the body. Each frame, onManagedUpdate
 * waits until the game has started and the platform is near the camera, then calls startMovement
 * once; it also calls the subclass's Collided hook on every frame. startMovement gives the body a
 * random speed and registers a handler that turns it round at the ends of its path, vertically for
 * type 1 and horizontally for type 0; type 2 gets no motion.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class MovingPlatform extends AnimatedSprite {
	
	public Body body;
	public float vel;
	private float moveX;
	private float x_init, y_init;
	private int lvl = -1;
	private int type;
	private BoundCamera camera;
	private boolean startedMovement;
	public boolean started;
	private BodyDef.BodyType bodyType;
	private Player player;
	
	public MovingPlatform(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera camera, int type, Player player, float moveX, int lvl) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.type = type;
		this.camera = camera;
		
		this.bodyType = bodyType;
		this.lvl = lvl;
		
		// Underground levels use tile 3 and multiples of 10 use tile 4. Any other level uses
		// lvl/20 with integer division, so level 25 gets tile 1 and level 7 gets tile 0. A level
		// of 0 or below keeps the default tile.
		if(lvl>0){
			if(ResourcesManager.getInstance().gameScene.underground_level)
				this.setCurrentTileIndex(3);
			else
				if(lvl%10 == 0)
					this.setCurrentTileIndex(4);
				else
					this.setCurrentTileIndex(lvl/20);
		}

		
		
		startedMovement = false;
		started = false;
		direction = 1;
		stopAnimation();
		
		x_init = pX;
		y_init = pY;
		
		body = PhysicsFactory.createBoxBody(physicsWorld, this, bodyType, fixture);
		setCullingEnabled(true);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
		// Gives the body the same "ground" tag that the static level bodies in Physics get.
		body.setUserData("ground");
		
		this.player = player;
		// moveX arrives in tiles and is kept in pixels at 32 per tile, so 3 becomes 96.
		this.moveX = moveX * 32;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		
		
		if(ResourcesManager.getInstance().gameScene.gameStarted){
			if(!startedMovement){
				// Movement starts only when the platform is less than 704 pixels right of the
				// camera centre and more than 600 pixels left of it. With the centre at 400, a
				// platform at X 1000 (offset 600) starts, while one at X 1200 (offset 800) waits.
				if(this.getX()-camera.getCenterX() < 704 && this.getX()-camera.getCenterX() > -600){
					startedMovement = true;
					body.setType(bodyType);
					startMovement();
				}
			}
		}
		
		
		Collided();
	}

	int direction;
	public void startMovement(){

		if(ResourcesManager.getInstance().gameScene.underground_level)
			this.setCurrentTileIndex(3);

		started = true;
		if(type != 2){
			
			// Speed is in metres per second and is uniform between 6 and just under 8.
			vel = 6 + new Random().nextFloat()*2;

			switch(type){
			case 1: body.setLinearVelocity(new Vector2(0, vel)); break;
			case 0: body.setLinearVelocity(new Vector2(vel, 0)); break;
			}
			
			
			// direction, set to 1 in the constructor, records which way the body is heading. Each
			// turnaround therefore fires once per end, not on every frame spent past it.
			this.registerUpdateHandler(new IUpdateHandler() {
				// canStop makes the stop and player reset run once per upward stroke; it is set again
				// on the way back.
				boolean canStop = true;
				@Override
				public void onUpdate(float pSecondsElapsed) {
					if(type == 1){
						// At the top, the body halts and a player touching it loses vertical
						// speed. After 0.02 seconds the timer sends both of them down at vel.
						// Setting direction to -1 stops this branch from registering a second
						// timer.
						if(MovingPlatform.this.getY() >= moveX && direction == 1){
							if(canStop){
								body.setLinearVelocity(0.0f, 0.0f);
								if(MovingPlatform.this.player.collidesWith(MovingPlatform.this)){
									MovingPlatform.this.player.getBody().setLinearVelocity(MovingPlatform.this.player.getBody().getLinearVelocity().x, 0.0f);
								}
								canStop = false;
							}
							MovingPlatform.this.registerUpdateHandler(new TimerHandler(0.02f, new ITimerCallback() {				
									  @Override
									  public void onTimePassed(final TimerHandler pTimerHandler) {
										  MovingPlatform.this.unregisterUpdateHandler(pTimerHandler);
										  MovingPlatform.this.body.setLinearVelocity(new Vector2(0, -MovingPlatform.this.vel));
										  if(MovingPlatform.this.player.collidesWith(MovingPlatform.this)){
												MovingPlatform.this.player.getBody().setLinearVelocity(MovingPlatform.this.player.getBody().getLinearVelocity().x, -MovingPlatform.this.vel);
											}
										}
					        }));
							direction = -1;
						}else if(MovingPlatform.this.getY() < y_init  && direction == -1){
							canStop = true;
							body.setLinearVelocity(new Vector2(0, vel));
							direction = 1;
						}
					}else{
						// Horizontal platforms shuttle between x_init and x_init + moveX pixels.
						// For example, a spawn of 320 with moveX 96 turns at 416 and again below
						// 320.
						if(MovingPlatform.this.getX() < MovingPlatform.this.x_init && direction == -1){
							body.setLinearVelocity(new Vector2(vel, 0));
							direction = 1;
						}else
						if(MovingPlatform.this.getX() >= MovingPlatform.this.x_init + MovingPlatform.this.moveX && direction == 1){
							body.setLinearVelocity(new Vector2(-vel, 0));
							direction = -1;
						}
					}
				}

				@Override
				public void reset() {
					
				}
				
			});
		}
	}
	
	public abstract void Collided();
}
