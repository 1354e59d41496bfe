/*
 * Physics-driven projectile that starts hidden, with an inactive dynamic box body tagged "bullet",
 * waiting to be launched. Each frame it runs the subclass's update and pushes a negative y
 * velocity further negative. deactivateBullet disables the body and stops modifiers. It then plays
 * one loop of an explosion at double scale, after which the sprite is reset hidden at tile 0 for
 * reuse. canUpdate is false only while that explosion plays.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class FlameBullet extends AnimatedSprite {
	private boolean canUpdate = true; //to stop the bullet updates during the explode animation of the bullet
	public Body body;
	public float initVelocity;



    public FlameBullet(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, final PhysicsWorld physicsWorld, FixtureDef objectfixtureDef){
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        this.setCullingEnabled(true);
        this.setVisible(false);

    	body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.DynamicBody,  objectfixtureDef);
        body.setUserData("bullet");
        this.body.setActive(false);

    	// The connector copies the body's position to the sprite but not its rotation, so the spin
    	// from startRotation is not overwritten by physics.
    	physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));


    }
    
    @Override
	protected void onManagedUpdate(float pSecondsElapsed) {

	    super.onManagedUpdate(pSecondsElapsed);
	    update();
	    // Compounds every frame while vy stays negative: -2 becomes -3.5, then -5.
	    if ( body.getLinearVelocity().y < 0 )
	       body.setLinearVelocity(body.getLinearVelocity().x, body.getLinearVelocity().y - 1.5f);  //speeds up the bullet while it moves with negative y velocity

    }
    
    public void deactivateBullet(){  //to make the bullet explode when hit or when free.
    	
		final long[] Frames = new long[] {0, 100, 100, 100}; //the first zero skips the first frame
        // The body goes off first, so the exploding sprite neither collides nor moves.
        this.body.setActive(false);
        this.clearEntityModifiers();
        // animate with an array loops, so onAnimationLoopFinished ends it after one pass. Tiles 1
        // to 3 show for 300 ms at scale 2. Then tile 0, scale 1, hidden and canUpdate true restore
        // the launch-ready state.
        animate(Frames, new IAnimationListener() {
				
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
					canUpdate = false;
					setScale(2);
				
			}
				
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
					stopAnimation();
					setCurrentTileIndex(0);
					setVisible(false);
					setScale(1);
					canUpdate = true;	
			}
				
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {}
				
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {}
		});
    }
    
    public abstract void update();
    
    /**
     * Exposes the flag for subclasses' update logic.
     */
    public boolean canUpdate(){
    return canUpdate;	
    }
    
    public void setCanUpdate(){
        canUpdate = true;	
        }
    
    /**
     * With vel 0, signum gives 0 and there is no rotation. Otherwise the bullet makes one full
     * turn every 0.5 s, repeated without end.
     */
    public void startRotation(float vel){
        // Spins while flying, clockwise when moving right; deactivateBullet clears it.
        this.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.5f, Math.signum(vel) * 360)));
  }



}
