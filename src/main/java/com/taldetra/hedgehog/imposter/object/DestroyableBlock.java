/*
 * Block that is either bounced or broken when hit. It shares BlockBonus's pair of static "ground"
 * bodies: body is solid, and body2 is an inactive copy raised briefly. afterCollision(false) lifts
 * body2 and moves the sprite 20 units and back. afterCollision(true) hides the sprite at once,
 * lifts body2 higher and, after short delays, lowers it and disables body. Collided is polled
 * every frame from onManagedUpdate.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class DestroyableBlock extends BlockBase {
	
	public Body body;
	public Body body2;
	/**
	 * -999 means no Y recorded yet. afterCollision stores the sprite's Y on its first call, and
	 * every later bounce starts and ends at that stored value.
	 */
	public float py = -999;
	public float initPos;
	public int type;

    public DestroyableBlock(final float pX, final float pY, final ITiledTextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, final PhysicsWorld physicsWorld, FixtureDef destroyableFixtureDef) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
        
    	this.setCullingEnabled(true);
    	this.py  = this.py;
    	createPhysicsBody(physicsWorld, destroyableFixtureDef);
    	initPos = body.getPosition().y;


        
    }
    

    public void createPhysicsBody(final PhysicsWorld physicsWorld, FixtureDef destroyablefixtureDef) {
    	

    	body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, destroyablefixtureDef);
        body.setUserData("ground");

        body2 = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, destroyablefixtureDef);
      	body2.setUserData("ground");
    	body2.setActive(false);


    }
    
	public void afterCollision(boolean hideAfterMoving) {

		if (py == -999){
			py = this.getY();
		}
		

		if (hideAfterMoving == false) {

			body2.setActive(true);
			// Lifts body2 by 0.3125 physics units (0.15625 × 2), less than the 0.46875 used in the
			// hiding branch.
			body2.setTransform(body2.getPosition().x, body2.getPosition().y + 0.15625f*2, 0);

			IEntityModifier.IEntityModifierListener modifierListener = new IEntityModifier.IEntityModifierListener() {

				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {
				
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					// body2 returns to initPos, the y of body at construction, where it was
					// created.
					body2.setTransform(body2.getPosition().x,
							initPos, 0);
					body2.setActive(false);

				}
			};


		    // Evaluated left to right. With py 100 the sprite moves 100 to 120, then 120 to 100,
		    // and py ends at 100 again.
		    registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(
							.1f, py, py += 20),
							new MoveYModifier(.1f, py, py -= 20,
									modifierListener)));

		} else {  //hideAfterMoving == true
			
		    // The sprite disappears before body2 moves, but body stays active for now.
		    this.setVisible(false);
		    body2.setActive(true);
			body2.setTransform(body2.getPosition().x, body2.getPosition().y + 0.46875f, 0);
			
			
			IEntityModifier.IEntityModifierListener modifierListener = new IEntityModifier.IEntityModifierListener() {


				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {
				}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
					body2.setTransform(body2.getPosition().x, initPos, 0);
					// The timer is registered on this entity. body is disabled 0.2 s after body2
					// is lowered, about 0.3 s after the hit, and until then the invisible block
					// still collides.
					registerUpdateHandler (new TimerHandler(0.2f, new ITimerCallback(){
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							body.setActive(false);
							
						}}));
					body2.setActive(false);
				
				}
			};
			
			
		// A DelayModifier changes nothing on the sprite. It only supplies the 0.1 s wait before
		// its finished callback runs.
		registerEntityModifier(new DelayModifier(.1f, modifierListener));
		
			
		}

	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
	super.onManagedUpdate(pSecondsElapsed);	
	
	Collided();
		
	}
	
	
	public abstract void Collided();

}
