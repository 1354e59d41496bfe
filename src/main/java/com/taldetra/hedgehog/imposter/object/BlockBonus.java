/*
 * Bumpable block with two static box bodies over the sprite, both tagged "ground". body is the
 * solid block; body2 stays inactive except while afterCollision raises it. Subclasses implement
 * Collided, which onManagedUpdate calls every frame until a bump finishes and the block stops
 * updating.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class BlockBonus extends BlockBase {
	
	public Body body;
	public Body body2;
	/**
	 * Physics-world y of body at construction. body2 is built at the same spot, so this is where
	 * it returns after a bump.
	 */
	public float initPos;
	

    public BlockBonus(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final PhysicsWorld physicsWorld, final FixtureDef objectFixtureDef) {
    	
    	
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        
    	this.setCullingEnabled(true);
    	
    	// Durations are in ms per tile: tiles 0 to 3 get 110 each, tile 4 gets 1000 and tile 5
    	// gets 0. afterCollision stops the loop and shows tile 5.
    	this.animate(new long[]{110, 110, 110, 110, 1000, 0});
       	
    	createPhysicsBody(physicsWorld, objectFixtureDef);
        
    	initPos = body.getPosition().y;

    }
    

    public void createPhysicsBody(final PhysicsWorld physicsWorld, FixtureDef objectFixtureDef) {

    	body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, objectFixtureDef);
        body.setUserData("ground");

        body2 = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, objectFixtureDef);
      	body2.setUserData("ground");
    	body2.setActive(false);
      


    }
    

	/**
	 * Activates body2 and lifts it by 0.46875 physics units, then moves the sprite by 20 and back
	 * over 0.2 s. The arguments rely on left-to-right evaluation. With Y 100, the first modifier
	 * goes 100 to 120 and leaves fixedY at 120, and the second goes 120 to 100.
	 */
	public void afterCollision() {

		float fixedY = this.getY();

		body2.setActive(true);

		IEntityModifier.IEntityModifierListener modifierListener = new IEntityModifier.IEntityModifierListener() {


			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
			IEntity pItem) {
				
				// These steps run when the return move starts, not at the hit.
				stopAnimation();
				body.setActive(true);
				setVisible(true);
				setCurrentTileIndex(5);

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// pItem is this block. Ignoring updates ends onManagedUpdate and so stops the
				// per-frame Collided calls.
				pItem.setIgnoreUpdate(true);
				body2.setTransform(body2.getPosition().x, initPos, 0);
	    	    body2.setActive(false);
			}
		};
		
		// this to push the block above the phyics so it can be hitted by the hedgehog
		body2.setTransform(body2.getPosition().x, body2.getPosition().y + 0.234375f * 2, 0);
		
	    registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(
						.1f, fixedY, fixedY += 20),
						new MoveYModifier(.1f, fixedY, fixedY -= 20,
								modifierListener)));

	
	}
	
    public abstract void Collided();

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
	super.onManagedUpdate(pSecondsElapsed);	
	
	Collided();
		
	}

}
