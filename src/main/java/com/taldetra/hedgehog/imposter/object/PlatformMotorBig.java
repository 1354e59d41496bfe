/*
 * Builds four platforms spaced evenly around a center point, each joined to that center by a black
 * line, with a rotating circle sprite at the center, and moves them around an eight-waypoint
 * octagon once the camera comes near. The constructor creates one static Box2D body per platform.
 * startMovement switches those bodies to the configured body type and gives each platform its
 * starting velocity. Each frame, onManagedUpdate redraws the lines and checks which waypoint each
 * platform has passed. It then snaps that body onto the waypoint and sets the next leg's velocity,
 * so drift never builds up. A standing player is carried sideways by the three added platforms and
 * has its vertical speed matched on some waypoint changes.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public abstract class PlatformMotorBig extends AnimatedSprite {

    public float vel;
    /**
     * Ring order is left (index 0, this sprite), +y, right, -y; indices 1-3 are the sprites built
     * in the constructor.
     */
    private TiledSprite plat[] = new TiledSprite[4];
    private   Body jointBodies[] = new Body[4];
    /**
     * bodies[i] is the physics body of plat[i]; lines[i] joins plat[i] to the center.
     */
    Body bodies[] = new  Body[4];
    Line[] lines = new Line[4];
    public boolean [] goUp1 = new boolean[4];
    /**
     * Ring radius in pixels; waypoints sit at this distance or at two thirds of it on each axis.
     */
    float distance = 200;
    /**
     * Speed scale in Box2D units per second; every leg uses components of 2/3 and 1/3 of it, e.g.
     * 7 gives about 4.67 and 2.33.
     */
    private float velocity = 7;
    int direction = 0;
    /**
     * Leg index 0-7 per platform; even legs start at a cardinal point (left, +y, right, -y) and
     * odd legs start at a diagonal corner.
     */
    int[] directions = new int[4];
    private int type;
    private BoundCamera camera;
    private BodyDef.BodyType bodyType;
    /**
     * Makes startMovement run only once.
     */
    private boolean startedMovement;
    public boolean started;
    public boolean goUp;
    /**
     * x_init/y_init hold the ring center, the constructor's pX and pY, even though this sprite
     * itself is moved off it.
     */
    private float x_init;
    private float y_init;
    public Body body;



    private Player player;
    private float moveX;



    public PlatformMotorBig(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager,
                        int life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef FIXTURE_DEF,
                        BoundCamera camera, int type, final Player player, float moveX, GameScene gameScene ,int lvl_counter) {
        super (pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);


        this.type = type;
        this.camera = camera;
        this.bodyType = bodyType;
        startedMovement = false;
        started = false;
        goUp = true;
        stopAnimation();


        // Tile choice: underground levels use tile 3, multiples of 10 use tile 4, and others use
        // lvl_counter/20, e.g. 25 gives 1, 30 gives 4, 45 gives 2. Zero or below keeps the default
        // tile.
        if (lvl_counter>0) {

            if (ResourcesManager.getInstance().gameScene.underground_level) {
                this.setCurrentTileIndex(3);
            } else {
                if (lvl_counter%10==0){
                    this.setCurrentTileIndex(4);
                }else{
                    this.setCurrentTileIndex(lvl_counter/20);
                }
            }
        }


        // This sprite becomes the left platform at (pX-200, pY), while pX and pY remain the
        // center.
        this.setX(this.getX()-distance);


        setScale(0.8f);

        x_init = pX;
        y_init = pY;



        // The body is created after the shift, so it sits at the left position. The connector
        // copies body position but not rotation back to the sprite.
        body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, FIXTURE_DEF);

        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, false));


        // Offsets for the other three platforms: +y, right, -y. With plat[0] on the left they are
        // 90° apart, in the order the octagon visits them.
        float pos_x[] = {0, distance, 0};
        float pos_y[] = {distance, 0, -distance};

        bodies[0] = body;
        plat[0] = this;
        int counter = 0;
        for (int i = 0; i < 3; i++) {

            counter++;
            // Each frame, while the alive, non-running player overlaps this platform with its
            // lower edge above the platform's center test, the player is shifted by the platform's
            // x movement since the last frame. Its body is moved to match, with pixels divided by
            // 32 for Box2D units.
            final TiledSprite t = new TiledSprite(pX + pos_x[i], pY + pos_y[i] ,pTiledTextureRegion,  pVertexBufferObjectManager) {


                boolean col =  false;
                float lastX = getX();
                @Override
                protected void onManagedUpdate(float pSecondsElapsed) {
                    super.onManagedUpdate(pSecondsElapsed);
                    // carry the player along with the platform's horizontal movement
                    if (player.collidesWith(this)&& !player.runEnabled() && player.getY()-player.getHeight() /2+getHeight()/2+5>getY()&&!player.dead) {
                        player.setX(player.getX() + (getX()-lastX));
                        player.getBody().setTransform(new Vector2(player.getX()/32, player.getY()/32), 0);
                    }
                    // Updated every frame, player or not, so the shift is always exactly one
                    // frame's movement.
                    lastX = getX();

                }
            };



            t.setCullingEnabled(true);
            t.setScale(0.8f);


            plat[counter] = t;

            Body b = PhysicsFactory.createBoxBody(physicsWorld, t, BodyDef.BodyType.StaticBody, FIXTURE_DEF);

            physicsWorld.registerPhysicsConnector(new PhysicsConnector(t, b, true, false));

            b.setUserData("ground");



            bodies[counter] = b;

            if (lvl_counter>0) {

                if (ResourcesManager.getInstance().gameScene.underground_level) {
                    t.setCurrentTileIndex(3);
                } else {
                    if (lvl_counter%10==0){
                        t.setCurrentTileIndex(4);
                    }else{
                        t.setCurrentTileIndex(lvl_counter/20);
                    }
                }
            }


        }





        Sprite s = new Sprite (pX, pY, ResourcesManager.getInstance().platform_circle_region, pVertexBufferObjectManager);
        // Turns 3 degrees every 0.05 s, i.e. 60° per second, forever.
        s.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(0.05f, 3f)));




        this.setCullingEnabled(true);


        body.setUserData("ground");



        this.player = player;
        this.moveX = moveX*32;

        // Only this body gets the configured type here; the other three stay static until
        // startMovement.
        body.setType(bodyType);

        // Draws a 5-px line from each platform to the center; plat[0] is this sprite, so only 1-3
        // are attached here.
        for (int j=0; j<4; j++) {

            Line line = new Line(plat[j].getX(), plat[j].getY(), x_init, y_init, 5, pVertexBufferObjectManager);
            line.setColor(Color.BLACK);
            gameScene.attachChild(line);
            if (j!=0){
                gameScene.attachChild(plat[j]);
            }

            lines[j] = line;
        }


        // Attached after the lines so the circle draws over their meeting point.
        gameScene.attachChild(s);

    }




    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);



        // Starts once the game is running and this sprite's x is between 600 px left and 704 px
        // right of the camera center.
        if (!startedMovement&& ResourcesManager.getInstance().gameScene.gameStarted&&this.getX()-camera.getCenterX()<704  &&this.getX()-camera.getCenterX()>-600)  {
            startedMovement  = true;
            startMovement();
        }

        // Runs every frame, whether or not movement has started.
        Collided();




        if (started) {





            for (int i=0;i<4;i++){


                // Line endpoints follow the platform while the center end stays fixed.
                lines[i].setPosition(plat[i].getX(),plat[i].getY(),x_init,y_init);


                // Each branch fires when a platform on the matching leg has passed the next
                // waypoint. It snaps the body there (pixels/32) and sets the next leg's velocity.
                // Here leg 1 ends at the +y point (x_init, y_init+200) and leg 2 heads right and
                // down at (4.67, -2.33).
                if (plat[i].getY() > y_init + distance && plat[i].getX() > x_init && directions[i] == 1) {
                    bodies[i].setTransform(x_init / 32, (y_init + distance) / 32, 0);
                    bodies[i].setLinearVelocity(velocity*0.66666666f, -velocity*0.33333334f);
                    // A player standing on the platform gets the platform's new vertical speed and
                    // keeps its own x speed. Only the branches ending legs 0-4 do this.
                    if (player.collidesWith(plat[i])&&player.onGround&&!player.dead){
                        player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x, velocity*-0.33333334f));
                    }
                    directions[i] = 2;

                } else if (plat[i].getY()<y_init && plat[i].getX()>x_init+distance && directions[i] == 3) {
                    bodies[i].setTransform((x_init + distance) / 32, y_init / 32, 0);
                    bodies[i].setLinearVelocity(-velocity*0.33333334f, -velocity*0.66666666f);
                        if (player.collidesWith(plat[i])&&player.onGround&&!player.dead){
                            player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x, velocity*-0.66666666f));
                        }

                    directions[i] = 4;

                } else if (plat[i].getY()<y_init - distance && plat[i].getX() < x_init && directions[i] == 5) {
                    bodies[i].setTransform(x_init / 32, (y_init - distance) / 32, 0);
                    bodies[i].setLinearVelocity(-velocity*0.66666666f, velocity*0.33333334f);
                    directions[i] = 6;
                } else if (plat[i].getY()>y_init && plat[i].getX()<x_init-distance && directions[i] == 7) {
                    bodies[i].setTransform((x_init - distance) / 32, y_init / 32, 0);
                    bodies[i].setLinearVelocity(velocity*0.33333334f, velocity*0.66666666f);
                    directions[i] = 0;
                } else if (plat[i].getY() > y_init + distance*0.66666666f && plat[i].getX() > x_init -distance*0.66666666f && directions[i] == 0) {
                    bodies[i].setTransform((x_init -distance*0.66666666f) / 32, (y_init + distance*0.66666666f) / 32, 0);
                    bodies[i].setLinearVelocity(velocity*0.66666666f, velocity*0.33333334f);
                    if (player.collidesWith(plat[i])&&player.onGround&&!player.dead){
                        player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x, velocity*0.33333334f));
                    }
                    directions[i] = 1;

                } else if (plat[i].getY()<y_init + distance*0.66666666f && plat[i].getX()>x_init+distance*0.66666666f && directions[i] == 2) {
                    bodies[i].setTransform((x_init + distance*0.66666666f) / 32, (y_init + distance*0.66666666f) / 32, 0);
                    bodies[i].setLinearVelocity(velocity*0.33333334f, -velocity*0.66666666f);
                    if (player.collidesWith(plat[i])&&player.onGround&&!player.dead){
                        player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x, velocity*-0.66666666f));
                    }
                    directions[i] = 3;

                } else if (plat[i].getY()<y_init-distance*0.66666666f && plat[i].getX() < x_init+distance*0.66666666f && directions[i] == 4) {
                    bodies[i].setTransform((x_init + distance*0.66666666f) / 32, (y_init -distance*0.66666666f) / 32, 0);
                    bodies[i].setLinearVelocity(-velocity*0.66666666f, -velocity*0.33333334f);
                    if (player.collidesWith(plat[i])&&player.onGround&&!player.dead){
                        player.getBody().setLinearVelocity(new Vector2(player.getBody().getLinearVelocity().x, velocity*-0.33333334f));
                    }
                    directions[i] = 5;
                } else if (plat[i].getY() > y_init - distance*0.66666666f && plat[i].getX()<x_init-distance*0.66666666f  && directions[i] == 6) {
                    bodies[i].setTransform((x_init - distance*0.66666666f) / 32, (y_init - distance*0.66666666f) / 32, 0);
                    bodies[i].setLinearVelocity(-velocity*0.33333334f, velocity*0.66666666f);
                    directions[i] = 7;
                }
            }

        }

    }


    /**
     * vel_x[i]/vel_y[i] is the velocity of leg 2i, the leg leaving platform i's start point. For
     * example, platform 1 at +y gets (4.67, -2.33), the same value the leg-2 branch sets.
     */
    public void startMovement() {



        float vel_x [] = {velocity*0.33333334f,velocity*0.66666666f,-velocity*0.33333334f,-velocity*0.66666666f};
        float vel_y [] = {velocity*0.66666666f,-velocity*0.33333334f,-velocity*0.66666666f,velocity*0.33333334f};


        for (int i=0;i<4;i++){

            if (ResourcesManager.getInstance().gameScene.underground_level) {
                plat[i].setCurrentTileIndex(3);
            }


            // Static Box2D bodies ignore velocity, so the type must change before motion can
            // begin.
            bodies[i].setType(bodyType);
            bodies[i].setLinearVelocity(vel_x[i],vel_y[i]);

            // Gives directions 0, 2, 4 and 6, matching each platform's cardinal start point.
            directions[i] = i*2+0;
        }

        started = true;
    }





    /**
     * Called every frame from onManagedUpdate; subclasses supply the collision response.
     */
    public abstract void Collided ();

}
