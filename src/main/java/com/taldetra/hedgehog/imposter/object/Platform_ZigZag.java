/*
 * Moves one platform along a vertical zigzag: it rises through four 45° legs of 130 px each,
 * alternating between two x columns 130 px apart, then descends the same way and repeats. Movement
 * starts once the game has started and the platform is near the camera. onManagedUpdate then
 * tracks the current leg in direction and mirrors the velocity at each band edge, while update
 * snaps x onto a column to cancel drift. Collided is called every frame after the movement step.
 */
package com.taldetra.hedgehog.imposter.object;

import android.util.Log;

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

public abstract class Platform_ZigZag extends AnimatedSprite {

    public float vel;
    private int lvl = -1;
    float distance1 = 200;
    /**
     * Both the height of each band and the gap between the two columns, in pixels.
     */
    float distance2 = 130;
    /**
     * Legs 0-3 rise and legs 4-7 descend.
     */
    int direction = 0;
    private int type;
    private BoundCamera camera;
    private BodyDef.BodyType bodyType;
    private boolean startedMovement;
    public boolean started;
    public boolean goUp;
    private float x_init;
    private float y_init;
    public Body body;

    private Player player;
    private float moveX;


    public Platform_ZigZag(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
                    VertexBufferObjectManager pVertexBufferObjectManager,
                    int life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType,
                    FixtureDef FIXTURE_DEF, BoundCamera camera, int type, final Player player,
                    float moveX, int lvl) {

        super (pX,pY,pTiledTextureRegion,pVertexBufferObjectManager);


        this.type = type;
        this.camera = camera;
        this.bodyType = bodyType;
        this.lvl = lvl;
        startedMovement = false;
        started = false;
        goUp = true;
        this.stopAnimation();
        this.setCurrentTileIndex(0);


        // Tile choice matches the other platforms: underground gives 3, multiples of 10 give 4,
        // and others give lvl/20.
        if (lvl>0) {

            if (ResourcesManager.getInstance().gameScene.underground_level) {
                this.setCurrentTileIndex(3);
            } else {
                if (lvl%10==0){
                    this.setCurrentTileIndex(4);
                }else{
                    this.setCurrentTileIndex(lvl/20);
                }
            }
        }



        x_init = pX;
        y_init = pY;

        // The body gets the configured type at once, and the default connector copies both
        // position and rotation.
        body = PhysicsFactory.createBoxBody(physicsWorld, this, bodyType, FIXTURE_DEF);
        this.setCullingEnabled(true);

        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));
        body.setUserData("ground");


        this.player = player;
        this.moveX = moveX*32;

        // Shifts left by 65 px so the columns x_init and x_init+130 straddle pX at pX-65 and
        // pX+65. The body is moved to match because it was created at pX.
        this.setX(this.getX()-distance2/2);
        x_init = this.getX();
        body.setTransform(getX()/32,getY()/32,0);
    }


    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);

        // Runs once, when the game is running and x is within -600..704 px of the camera center.
        if (  ResourcesManager.getInstance().gameScene.gameStarted&&!startedMovement&&this.getX()-camera.getCenterX()<704  &&this.getX()-camera.getCenterX()>-600) {
            startedMovement  = true;
            body.setType(bodyType);
            startMovement();
        }

        if (started) {

            // Each branch fires when y enters the next 130-px band on the matching leg, negates x
            // velocity and snaps x to a column. Trace: from x_init at (6,6), once y passes
            // y_init+130, x is near x_init+130, so it snaps there, vx becomes -6, and leg 1
            // begins.
            if ( getY() > y_init + distance2 && getY()<y_init+distance2*2&&direction == 0) {
                body.setLinearVelocity(-body.getLinearVelocity().x,body.getLinearVelocity().y);



                direction = 1;

                Log.e("aa",""+this.getX());
                update(false);
            } else if (getY()>y_init+distance2*2&&getY() < y_init + distance2*3&&direction == 1) {
                body.setLinearVelocity(-body.getLinearVelocity().x,body.getLinearVelocity().y);




                direction = 2;


                Log.e("aa",""+this.getX());
                update(true);
            } else if (getY()>y_init+distance2*3&&getY()<y_init+distance2*4&&direction == 2) {
                body.setLinearVelocity(-body.getLinearVelocity().x,body.getLinearVelocity().y);



                direction = 3;
                update(false);
            } else if (getY()>y_init+distance2*4&&getY()<y_init+distance2*5&&direction == 3) {
                // Top turn above y_init+520: both components flip, so the platform descends and
                // goUp becomes false.
                body.setLinearVelocity(-body.getLinearVelocity().x,-body.getLinearVelocity().y);
                goUp = false;
                direction = 4;
                update(true);
            } else if (getY()<y_init+distance2*3&&getY()>y_init+distance2*2&&direction == 4) {
                body.setLinearVelocity(-body.getLinearVelocity().x,body.getLinearVelocity().y);

                direction = 5;
                update(false);
            } else if (getY()<y_init+distance2*2&&getY()>y_init+distance2*1&&direction == 5) {
                body.setLinearVelocity(-body.getLinearVelocity().x,body.getLinearVelocity().y);
                direction = 6;
                update(true);
            } else if (getY()<y_init+distance2*1&&getY()>y_init+distance2*0&&direction == 6) {
                body.setLinearVelocity(-body.getLinearVelocity().x,body.getLinearVelocity().y);
                direction = 7;
                update(false);
            }else if ( getY()<y_init  &&getY()>y_init+distance2*-1&&direction == 7) {
                body.setLinearVelocity(-body.getLinearVelocity().x,-body.getLinearVelocity().y);
                goUp = true;


                Log.e("aa","last");
                direction = 0;
               update(true);
            }


        }


        // Runs every frame after the movement step.
        Collided();

    }


    /**
     * Moves only x, keeping the current y: left means x_init, otherwise x_init+130, with pixels
     * divided by 32.
     */
    private void update(boolean left){
        if (left) {
            body.setTransform(x_init / 32, getY() / 32, 0);
        }else{
            body.setTransform((x_init+distance2)/32, getY() / 32, 0);
        }
    }


    public void startMovement() {
        if (ResourcesManager.getInstance().gameScene.underground_level) {
            this.setCurrentTileIndex(3);
        }
        started = true;
        // Equal components make every leg 45°, so x covers 130 px while y crosses one band, which
        // is why the column snaps fit.
        body.setLinearVelocity(6,6);
    }



    public abstract void Collided ();
}
