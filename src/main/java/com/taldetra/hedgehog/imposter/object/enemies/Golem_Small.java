/*
 * Stationary enemy that cannot be killed by the usual means. It has a static box body with no
 * physics connector. When started, its body is tagged "ground" and activated, then throwBone is
 * called 1 s later and again every 4 s. Each collision takes one life. The enemy is finished only
 * when life reaches 0.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.object.Player;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class Golem_Small extends EnemyBase {

	private Player player;
	
	private int type;
	Random rand = new Random();
	int dir = 1;
	boolean isPaused = false;
	private GameScene gameScene;
	long[] dur;
	long[] dur2;
	
	public Golem_Small(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType pBodyType, FixtureDef fixtureDef, BoundCamera camera, int type, Player player, GameScene gameScene) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, pBodyType, fixtureDef, camera);
		
		this.gameScene = gameScene;
		this.player = player;
		
		this.isKillable = false;
		
		this.distanceStart = 800;
		
		// Lowers the sprite by 4 px in y.
		this.setY(this.getY()-4);
		
	}
	
	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		 //create polygon:
        float w = (this.getWidth()*0.5f)/32.0f;
        // In meters. For a 64 px square sprite, h = 1, so the box is 2 m wide and runs from 0.8 at
        // the top to -0.88*1.08 = -0.9504 at the bottom.
        float h = (this.getHeight()*0.5f)/32.0f;
        
        float h_div_5 = h/5.0f;
		
		float v1top = h_div_5*4.0f;
        float v1bottom = h_div_5*-4.4f;
        float v1left = -w;
        float v1right = w;
        
        Vector2 v1 = new Vector2(v1right, v1bottom*5.4f/5.0f);
        Vector2 v2 = new Vector2(v1right, v1top);
        Vector2 v3 = new Vector2(v1left, v1top);
        Vector2 v4 = new Vector2(v1left, v1bottom*5.4f/5.0f);
        
        // No PhysicsConnector is registered here, so the sprite and this static body do not update
        // each other.
        body = PhysicsFactory.createPolygonBody(physicsWorld, this, new Vector2[]{v1, v2, v3, v4}, BodyDef.BodyType.StaticBody, pFixtureDef);
	}

	/**
	 * Method that makes the enemy start moving and attacking
	 */
	@Override
	public void startMovement() {
		// The body is tagged and activated before the attack timers are registered.
		this.body.setUserData("ground");
		this.body.setActive(true);
		startAttack();
	}
	
	
	private void startAttack() {
		// A one-shot throw at 1 s. The repeating timer below then throws at 4, 8, 12 s and so on,
		// so the first two throws are 3 s apart.
		registerUpdateHandler(new TimerHandler(1, false, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				throwBone();
			}
		}));
		
		registerUpdateHandler(new TimerHandler(4, true, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				throwBone();
			}
		}));
		
	}
	
	public abstract void throwBone();
	
	@Override
	public void ManageCollision() {
		super.ManageCollision();
		
		if(isKilledByBullet!=0) {
			// The bullet sound plays on every bullet hit, not only the fatal one, and only when
			// the sound is loaded.
			if(ResourcesManager.getInstance().killed_by_bullet_sound!=null) {
				ResourcesManager.getInstance().killed_by_bullet_sound.play();
			}
		}
		
		decreaseLife(1);
		
		Log.e("aa", ""+life);
		
		// Life is checked after the decrement. With life 3, the third hit finishes the golem.
		if(life<=0) {
			FinishCollided();
		}
	}
}
