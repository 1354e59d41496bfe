// Stand-in for AndEngine's PhysicsFactory: fixture defs and bodies from pixel sizes at 32 px per metre.
package org.andengine.extension.physics.box2d;

import org.andengine.entity.IEntity;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class PhysicsFactory {
	/**
	 * Every method here uses the fixed default ratio of 32, while AndEngine's PhysicsFactory also
	 * has overloads that take a pixel-to-metre ratio.
	 */
	private static final float RATIO = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
		return PhysicsFactory.createFixtureDef(pDensity, pElasticity, pFriction, false);
	}

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		fixtureDef.isSensor = pSensor;
		return fixtureDef;
	}

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor, final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
		final FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(pDensity, pElasticity, pFriction, pSensor);
		fixtureDef.filter.categoryBits = pCategoryBits;
		fixtureDef.filter.maskBits = pMaskBits;
		fixtureDef.filter.groupIndex = pGroupIndex;
		return fixtureDef;
	}

	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IEntity pEntity, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float[] center = pEntity.getSceneCenterCoordinates();
		return PhysicsFactory.createBoxBody(pPhysicsWorld, center[0], center[1], pEntity.getWidthScaled(), pEntity.getHeightScaled(), pEntity.getRotation(), pBodyType, pFixtureDef);
	}

	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pWidth, final float pHeight, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		return PhysicsFactory.createBoxBody(pPhysicsWorld, pCenterX, pCenterY, pWidth, pHeight, 0, pBodyType, pFixtureDef);
	}

	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pWidth, final float pHeight, final float pRotation, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final PolygonShape boxShape = new PolygonShape();
		boxShape.setAsBox(pWidth * 0.5f / RATIO, pHeight * 0.5f / RATIO);
		return PhysicsFactory.createBody(pPhysicsWorld, pCenterX, pCenterY, pRotation, pBodyType, pFixtureDef, boxShape);
	}

	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final IEntity pEntity, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float[] center = pEntity.getSceneCenterCoordinates();
		return PhysicsFactory.createCircleBody(pPhysicsWorld, center[0], center[1], pEntity.getWidthScaled() * 0.5f, pEntity.getRotation(), pBodyType, pFixtureDef);
	}

	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pRadius, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		return PhysicsFactory.createCircleBody(pPhysicsWorld, pCenterX, pCenterY, pRadius, 0, pBodyType, pFixtureDef);
	}

	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pRadius, final float pRotation, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final CircleShape circleShape = new CircleShape();
		circleShape.setRadius(pRadius / RATIO);
		return PhysicsFactory.createBody(pPhysicsWorld, pCenterX, pCenterY, pRotation, pBodyType, pFixtureDef, circleShape);
	}

	/** The vertices are in metres, relative to the entity's centre. */
	public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld, final IEntity pEntity, final Vector2[] pVertices, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float[] center = pEntity.getSceneCenterCoordinates();
		final PolygonShape polygonShape = new PolygonShape();
		polygonShape.set(pVertices);
		return PhysicsFactory.createBody(pPhysicsWorld, center[0], center[1], pEntity.getRotation(), pBodyType, pFixtureDef, polygonShape);
	}

	/** A static body at the origin with one edge from (x1,y1) to (x2,y2) in pixels. */
	public static Body createLineBody(final PhysicsWorld pPhysicsWorld, final float pX1, final float pY1, final float pX2, final float pY2, final FixtureDef pFixtureDef) {
		final EdgeShape edgeShape = new EdgeShape();
		edgeShape.set(pX1 / RATIO, pY1 / RATIO, pX2 / RATIO, pY2 / RATIO);
		return PhysicsFactory.createBody(pPhysicsWorld, 0, 0, 0, BodyType.StaticBody, pFixtureDef, edgeShape);
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pRotation, final BodyType pBodyType, final FixtureDef pFixtureDef, final Shape pShape) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.x = pCenterX / RATIO;
		bodyDef.position.y = pCenterY / RATIO;
		bodyDef.angle = (float)Math.toRadians(pRotation);

		final Body body = pPhysicsWorld.createBody(bodyDef);
		pFixtureDef.shape = pShape;
		body.createFixture(pFixtureDef);
		pShape.dispose();
		return body;
	}
}
