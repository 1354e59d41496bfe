/*
 * Seesaw platform: a box body of the given type is tied by a revolute joint to a small static body
 * at its centre, so it tilts under load instead of travelling. The constructor builds the sprite,
 * body, decorative circle, pivot and joint, then starts at once with no camera check. Each frame
 * only the subclass's Collided hook runs. When update is called, it snaps the body upright at one
 * of two X positions.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class PlatformMotor extends AnimatedSprite {

	public Body body;
	public float vel;
	public boolean goUp;
	private float moveX;
	private float x_init, y_init;
	float distance1 = 200, distance2 = 130;
	int direction = 0;
	private int type;
	private BoundCamera camera;
	private boolean startedMovement;
	public boolean started;
	private BodyDef.BodyType bodyType;
	private Player player;
	
	public PlatformMotor(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType, FixtureDef fixture, BoundCamera camera, int type, Player player, float moveX, int lvl) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.type = type;
		this.camera = camera;
		
		this.bodyType = bodyType;
		startedMovement = false;
		started = false;
		goUp = true;

		setScaleX(1.4f);
		
		stopAnimation();
		
		
		if(lvl>0){
			if(ResourcesManager.getInstance().gameScene.underground_level)
				this.setCurrentTileIndex(3);
			else
				if(lvl%10 == 0)
					this.setCurrentTileIndex(4);
				else
					this.setCurrentTileIndex(lvl/20);
		}
		
		
		x_init = pX;
		y_init = pY;
		
		body = PhysicsFactory.createBoxBody(physicsWorld, this, bodyType, fixture);
		
		// The two true flags let the body drive both the sprite's position and its rotation, so
		// the tilt shows on screen.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body, true, true));
		
		// A hidden 5 by 5 child at the sprite's centre supplies the shape for the static pivot
		// body.
		final Rectangle rec = new Rectangle(getWidth()/2, getHeight()/2, 5, 5, this.getVertexBufferObjectManager());
		rec.setVisible(false);
		this.attachChild(rec);
		
		Sprite sp = new Sprite(getWidth()/2, getHeight()/2, ResourcesManager.getInstance().platform_circle_region, pVertexBufferObjectManager);
		this.attachChild(sp);
		sp.setScaleX(0.61f);
		sp.setScaleY(0.9f);
		// Density, elasticity and friction are all zero. The body is static and never moves, so it
		// only anchors the joint.
		Body recBody = PhysicsFactory.createBoxBody(physicsWorld, rec, BodyDef.BodyType.StaticBody, PhysicsFactory.createFixtureDef(0, 0, 0));
		setCullingEnabled(true);
		
		this.body.setUserData("ground");
		
		// the platform pivots around the hidden rectangle, limited to +/-30 degrees
		final RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		// The anchor is the pivot body's world centre, so the platform turns about that point.
		revoluteJointDef.initialize(recBody, this.body, recBody.getWorldCenter());
		 
		// Without enableLimit, Box2D ignores the angle bounds and the platform could turn fully
		// round.
		revoluteJointDef.enableLimit = true;
		revoluteJointDef.lowerAngle =  (float) Math.toRadians(-30);
		revoluteJointDef.upperAngle =  (float) Math.toRadians(30);
		physicsWorld.createJoint(revoluteJointDef);
		
		this.player = player;
		this.moveX = moveX * 32;
		

		// Shifts the sprite left by half of distance2, which is 65 pixels.
		setX(getX() - distance2/2);
		startedMovement = true;
		body.setType(bodyType);
		startMovement();
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);		

		Collided();
		
		
	}

	private void update(boolean first) {
		
		
		// Box2D works in metres, so pixel X values are divided by 32. True places the body at
		// x_init and false places it 130 pixels to the right; both keep the sprite's current Y and
		// reset the angle to 0.
		if(first)
			body.setTransform(x_init/32, this.getY()/32, 0);
		else
			body.setTransform((x_init+distance2)/32, this.getY()/32, 0);
	}
	
	
	public void startMovement(){
		if(ResourcesManager.getInstance().gameScene.underground_level)
			this.setCurrentTileIndex(3);

		
		
		started = true;
		
		
	}
	
	public abstract void Collided();
}
