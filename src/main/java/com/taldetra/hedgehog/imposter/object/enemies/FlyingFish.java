/*
 * Enemy with a kinematic circle body that leaps up to y=650, hangs for half a second, sinks back
 * to its spawn height and then asks the base class to restart it. The motion comes entirely from
 * chained entity modifiers. On each started frame the sprite's y is copied into the body, so
 * collisions follow the animated position. Every hit costs one life.
 */
package com.taldetra.hedgehog.imposter.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class FlyingFish extends EnemyBase {
	short MASKBITS_ENEMY_SLIDING;
	short CATEGORYBIT_ENEMY_SLIDING;
	/**
	 * Spawn height that each jump sinks back to after its pause.
	 */
	private float y_init;
	public FlyingFish(
			float pX,
			float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			int life,
			PhysicsWorld physicsWorld, 
			BodyDef.BodyType pBodyType, 
			FixtureDef pFixtureDef,
			BoundCamera camera,
			short MASKBITS_ENEMY_SLIDING,
			short CATEGORYBIT_ENEMY_SLIDING) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, 
				physicsWorld, pBodyType, pFixtureDef, camera);
		this.MASKBITS_ENEMY_SLIDING = MASKBITS_ENEMY_SLIDING;
		this.CATEGORYBIT_ENEMY_SLIDING = CATEGORYBIT_ENEMY_SLIDING;
		
		startDelayed = true;
		y_init = pY;
		
		this.setScale(0.85f);
		animate(120);
	}
	
	@Override
	public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef pFixtureDef) {
		// Always kinematic, whatever body type the caller passed in. The radius is 0.35 of the
		// sprite width, so a 100 px sprite gets a 35 px circle.
		body = PhysicsFactory.createCircleBody(physicsWorld, getX(), getY(), getWidth()/2.0f*3.5f/5.0f, BodyDef.BodyType.KinematicBody, pFixtureDef);
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true)); 
	}
	
	@Override
	public void startMovement() {
		float speedfactor = 600;
		// Time is proportional to the distance still to climb. From y=50: (600/600)*1.5 = 1.5 s.
		// The closer the fish starts to 650, the shorter the leap.
		float dur = ((650-getY())/speedfactor)*1.5f;
		// jump up to y=650, wait, sink back to the start height, then allow a restart
		registerEntityModifier(new MoveYModifier(dur, getY(), 650, new IEntityModifier.IEntityModifierListener() {

    		@Override
            public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
    			// The sound may not be loaded, so it is played only when present.
    			if(ResourcesManager.getInstance().flying_fish_sound!=null)  {
    				ResourcesManager.getInstance().flying_fish_sound.play();
    			}
    		}

    		@Override
            public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
                
                // Each stage is registered from the previous stage's finish callback, so the 0.5 s
                // pause, the 3.5 s descent and the restart timer run strictly in sequence.
                FlyingFish.this.registerEntityModifier(new DelayModifier(0.5f, 
                		new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(
									final IModifier<IEntity> pModifier,
									final IEntity pItem) {
								
							}
							@Override
							public void onModifierFinished(
									final IModifier<IEntity> pModifier,
									final IEntity pItem) {
								// Starts from the current y rather than 650, so the descent begins
								// wherever the leap actually ended.
								FlyingFish.this.registerEntityModifier(new MoveYModifier(3.5f, FlyingFish.this.getY(), y_init,
				                		new IEntityModifier.IEntityModifierListener() {
											
											@Override
											public void onModifierStarted(
													final IModifier<IEntity> pModifier,
													final IEntity pItem) {
												
											}
											
											@Override
											public void onModifierFinished(
													final IModifier<IEntity> pModifier,
													final IEntity pItem) {
												
												// Waits 1 s at the spawn height before resetStarted,
												// which keeps the fish still between leaps.
												registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
													
													@Override
													public void onTimePassed(final TimerHandler pTimerHandler) {
														resetStarted();
													}
												}));
												
											}
										}));
							}
						}));
            }
        }));
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed){
		super.onManagedUpdate(pSecondsElapsed);
		if(isStarted()) {
			if(!isDead()) {
				// Box2D uses 32 px per meter here, so the sprite's y is divided by 32. The body's
				// x is kept, and its angle is forced to 0.
				body.setTransform(body.getPosition().x, getY()/32.0f, 0);
			}
        }
			
	}
	
	@Override
	public void FinishCollidedFromDestroyableBlock(int direction) {
		super.FinishCollidedFromDestroyableBlock(direction);
	}
	
	@Override
	public void ManageCollision() {
		super.ManageCollision();
        // Both branches take one life. A bullet hit passes isKilledByBullet on as the direction
        // for the destroyable-block finish.
        if(isKilledByBullet!=0) {
			decreaseLife(1);
			
			FinishCollidedFromDestroyableBlock(isKilledByBullet);
		} else {
			decreaseLife(1);
			
			FinishCollided();
		}
	}

}
