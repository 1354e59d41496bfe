/*
 * Enemy that hops toward the player. Each frame after start, while it is falling, its descent is
 * damped and its horizontal speed is held near zero. It is launched upward again when it is well
 * below the player and has fallen far enough since its last jump, or at any time when it is close
 * to the bottom. The jump sets sprite frame 1; the fall switches back to frame 0 and records where
 * the fall began.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.object.Player;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Octopus extends EnemyBase {

	float vel = 3.5f;
	
	public Octopus(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life,
			PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		
	}

	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		 //create polygon:
        float w = (this.getWidth()*0.48f)/32.0f;
        // For a 64 px sprite, h = w = 0.96 m. The top point is at 0.96, the shoulders at 0, the
        // bottom at -0.288 and the sides at ±0.576.
        float h = (this.getHeight()*0.48f)/32.0f;
        
        float h_div_5 = h/5.0f;
        float w_div_5 = w/5.0f;
		
		float v1top = h;
        float v1bottom = h_div_5*-1.5f;
        float v1left = -w_div_5*3.0f;
        float v1right = w_div_5*3.0f;
        
        float v1midright_y = 0;
        float v1midright_x = 0;
        
        Vector2 v1 = new Vector2(v1right, v1bottom);
        Vector2 v2 = new Vector2(v1right, v1midright_y);
        Vector2 v3 = new Vector2(v1midright_x, v1top);
        Vector2 v4 = new Vector2(v1left, v1midright_y);
        Vector2 v5 = new Vector2(v1left, v1bottom);
        
        body = PhysicsFactory.createPolygonBody(physicsWorld, this, new Vector2[]{v1, v2, v3, v4, v5}, BodyDef.BodyType.StaticBody, pFixtureDef);
        
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body)); 
	}

	@Override
	public void startMovement() {
		// Only sets the flag. All movement happens in onManagedUpdate.
		started = true;
	}
	
	@Override
	public void ManageCollision() {
		super.ManageCollision();
		if(isKilledByBullet!=0) {
			decreaseLife(1);
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		} else {
			decreaseLife(1);
			FinishCollided();
		}
	}

	/**
	 * posFall is the y where the current fall began. canJump stops a new jump until the octopus
	 * has dropped more than 50 px.
	 */
	boolean started;
	float posFall;
	Player player;
	boolean canJump = true;
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed){
        super.onManagedUpdate(pSecondsElapsed);
        
        if(!isDead()) {
	        
			if(player==null) {
				// The player is fetched lazily from the shared game scene on the first live frame.
				player = ResourcesManager.getInstance().gameScene.player;
			}
			
			if(started) {
				
				if(body.getLinearVelocity().y<0) {
					
					// Frame 1 marks the jump. The first falling frame records the fall start and
					// returns to frame 0, so posFall is set once per fall.
					if(getCurrentTileIndex()==1) {
		    			posFall = getY();
		    			this.setCurrentTileIndex(0);
		    			
		    		}
		    		
		    		if(isFlippedHorizontal()) {
		    			// Holds horizontal speed near zero, with its sign following the facing,
		    			// and multiplies vertical speed by 0.9 each frame. This slows the fall.
		    			body.setLinearVelocity(0.000001f, body.getLinearVelocity().y*0.9f);
		    		} else {
		    			body.setLinearVelocity(-0.000001f, body.getLinearVelocity().y*0.9f);
		    		}
		    		
		    		// fallen far enough since the last jump
		    		if(posFall-getY()>50) {
		    			canJump = true;
		    		}
		        }
				// Jumps when its y is more than 128 below the player's y, is under 400, and
				// canJump is set. It also jumps whenever its y is under half its height plus 64,
				// whatever canJump is.
				if(((getY()<player.getY()-128)&&(getY()<400)&&canJump)||(getY()<this.getHeight()/2.0f+64)) {
					// No jump while the player is on a bonus exit.
					if(!ResourcesManager.getInstance().gameScene.player.bonusExit) {
						// horizontal jump speed grows with distance to the player, capped at 250px
						double distanceX = Math.abs(player.getX() - this.getX());
			    		if(distanceX>250) {
			    			distanceX = 250;
			    		}
			    		// Scales linearly to 11 at a distance of 250 px or more. At a distance of
			    		// 100 px: 100*11/250 = 4.4.
			    		float vel = (float)((distanceX*11.0)/250.0);
	
			    		
			    		if(getX()<player.getX()) {
			    			body.setLinearVelocity(vel, 21);
			    			this.setCurrentTileIndex(1);
			    		} else {
			    			body.setLinearVelocity(-vel, 21);
			    			this.setCurrentTileIndex(1);
			    		}
			    		
			    		// Blocks further jumps until the next fall clears 50 px.
			    		canJump = false;
					}
				}
				
			}
        }
			
	}
}
