/*
 * A static ground block that breaks after repeated hits. Each afterCollision call, after a 0.3 s
 * delay, advances the tile frame and plays a sound. The hit after the last frame instead hides the
 * block, deactivates its body and updates scene and player state. animationRunning keeps
 * overlapping calls from queuing more than one pending step, and Collided is invoked every frame
 * for subclasses.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class StandDestroyableBlock extends BlockBase {
    public boolean clearUpdate = false;
    public boolean touched = false;
    public float py = -999;

    public Body body;
    public Body body2;
    public int type;

    boolean animationRunning;
    int counter = 0;
    /**
     * The body's starting y in Box2D units, read right after the body is created.
     */
    public float initPos;

    public StandDestroyableBlock(float pX, float pY, ITiledTextureRegion pTextureRegion,
                                 VertexBufferObjectManager pVertexBufferObjectManager,
                                 PhysicsWorld physicsWorld,
                                 FixtureDef FIXTURE_DEF) {

        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
        this.setCullingEnabled(true);

        this.py = this.py;

        createPhysicsBody(physicsWorld, FIXTURE_DEF);
        initPos= body.getPosition().y;


    }

    /**
     * Static box body tagged "ground"; it never moves, only gets deactivated.
     */
    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef FIXTURE_DEF) {

        body = PhysicsFactory.createBoxBody (physicsWorld, this,
                BodyDef.BodyType.StaticBody, FIXTURE_DEF);
        body.setUserData("ground");
	}



	public void afterCollision(final GameScene gameScene){

        // Ignored while a delayed step is pending or after the block is hidden, so hits within 0.3
        // s collapse into one step.
        if(!animationRunning&&this.isVisible()) {
            this.registerEntityModifier(new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    animationRunning = true;
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {

                    updateState(gameScene);
                    animationRunning = false;
                }
            }));
        }


	}


	private void updateState(final GameScene gameScene){




        // Starting from tile 0, the first two steps show tiles 1 and 2 and the third removes the
        // block; every step plays the same sound when it is loaded.
        if (this.getCurrentTileIndex()<2){
            this.setCurrentTileIndex(this.getCurrentTileIndex()+1);

            if (this.getCurrentTileIndex()==0){
                if (ResourcesManager.getInstance().iceblock3_sound!=null)
                    ResourcesManager.getInstance().iceblock3_sound.play();
            }else {
                if (ResourcesManager.getInstance().iceblock3_sound!=null)
                    ResourcesManager.getInstance().iceblock3_sound.play();
            }

        }else{




            if (ResourcesManager.getInstance().iceblock3_sound!=null)
                ResourcesManager.getInstance().iceblock3_sound.play();



            // The inactive body stops colliding, and editLineBodies(this, false) is told the block
            // is gone.
            this.setVisible(false);
            body.setActive(false);
            gameScene.editLineBodies(this,false);
            // Lowers the player's foot-contact count, and decrements beginBeforeEnd with a clamp
            // so it never drops below 0 (e.g. 0 becomes -1, then 0). It then refreshes the
            // player's jump tile.
            gameScene.player.decreaseFootContacts();
            gameScene.beginBeforeEnd--;
            if (gameScene.beginBeforeEnd<0){
                gameScene.beginBeforeEnd = 0;
            }
            gameScene.player.setJumpTileIndex();

        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);




         // Runs every frame, independent of the break sequence.
         Collided();

    }

    public abstract void Collided ();
}
