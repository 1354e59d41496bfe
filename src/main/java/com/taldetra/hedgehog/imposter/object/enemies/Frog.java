/*
 * Jumping enemy with a dynamic pentagon body. Once started, a repeating timer launches it toward
 * the player every 2 s. The per-frame update detects when it has landed, switches it to an idle
 * loop and sets a near-zero crawl. The player's position is read from the GameScene passed to the
 * constructor. Each collision takes two points of life.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Frog extends EnemyBase {
	
	public Frog(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera, GameScene gameScene) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		this.setScale(0.9f);
		this.setVelocity(10);
		this.gameScene = gameScene;
	}
	
	/**
	 * Supplies the player whose x decides the jump direction.
	 */
	GameScene gameScene;
	
	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		
		 //create polygon:
        float w = (this.getWidth()*0.5f)/32.0f;
        float h = (this.getHeight()*0.5f)/32.0f;
        
        
        float h_div_5 = h/5.0f;
        float w_div_5 = w/5.0f;
		
		// With h = w = 1, the shape has top 0.7, bottom -0.74, left -0.6 and right 0.7. v1top
		// itself is not a vertex: the shoulders sit at 0.21 and the peak at 0.28.
		float v1top = h_div_5*3.5f;
        float v1bottom = h_div_5*-3.7f;
        float v1left = -w_div_5*3.0f;
        float v1right = w_div_5*3.5f;
        
        float v1midright_y = v1top*1.5f/5.0f;
        
        float v1midright_x = 0;
        float v1peak_y;
        
        v1peak_y = v1top*2.0f/5.0f;
        
        // The vertices go right-bottom, right-shoulder, peak, left-shoulder, left-bottom. That is
        // counter-clockwise, as Box2D polygons require.
        Vector2 vert1=new Vector2(v1right, v1bottom);
        Vector2 vert2=new Vector2(v1right, v1midright_y);
        Vector2 vert3=new Vector2(v1midright_x, v1peak_y);
        Vector2 vert4=new Vector2(v1left, v1midright_y);
        Vector2 vert5=new Vector2(v1left, v1bottom);
        
        body = PhysicsFactory.createPolygonBody(physicsWorld, this, new Vector2[]{vert1,vert2,vert3,vert4,vert5}, BodyDef.BodyType.DynamicBody, pFixtureDef);
        
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body)); 
	}
	
	/**
	 * Sign of the horizontal jump velocity: 1 toward a player on the right, -1 otherwise.
	 */
	int direction = -1;
	
	@Override
	public void startMovement() {
		
		// first jump after 0.5s, then every 2s towards the player
		registerUpdateHandler(new TimerHandler(0.5f, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				// The first call comes after 0.5 s. After that the timer repeats every 2 s.
				pTimerHandler.setTimerSeconds(2);
				if(!isDead()) {
					long duration[] = {0, 0, 200, 200};
					isJumpingEnemy = true;
					// The animation plays once without looping. It must end before the landing
					// check in onManagedUpdate can fire.
					animate(duration, false);
					
					if(getX()<gameScene.player.getX()) {
						direction = 1;
					} else {
						direction = -1;
					}
					
					setVelocity(10);
					// 10 m/s sideways toward the player and 10 m/s upward.
					body.setLinearVelocity(new Vector2(direction*10, 10));
				}
			}
		}));
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed){
        super.onManagedUpdate(pSecondsElapsed);
        
        if(!isDead()) {
        	// The frog counts as landed only when its vertical velocity is exactly 0 and the jump
        	// animation has finished.
        	if((body.getLinearVelocity().y==0)&&(!isAnimationRunning())) {
            	isJumpingEnemy = false;
            	
            	setVelocity(0.001f);
            	// Sets a tiny velocity whose sign follows the sprite's facing, so the body keeps
            	// that facing while standing almost still.
            	if(isFlippedHorizontal()) {
            		body.setLinearVelocity(0.001f, 0);
            	} else {
            		body.setLinearVelocity(-0.001f, 0);
            	}
            	
            	long duration[] = {150, 150};
            	// This animation loops, so isAnimationRunning stays true and the block does not
            	// run again until the next jump's one-shot animation has ended.
            	animate(duration);
            }
        }
	}
	
	@Override
	public void ManageCollision() {
		super.ManageCollision();
		// This takes one life before the branch, and each branch takes one more, so every
		// collision costs two.
		decreaseLife(1);
        if(isKilledByBullet!=0) {
			decreaseLife(1);
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		} else {
			decreaseLife(1);
			FinishCollided();
		}
	}
}
