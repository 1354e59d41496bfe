// Stand-in for AndEngine's PhysicsWorld: a libGDX Box2D World stepped by the frame time, then its physics connectors.
package org.andengine.extension.physics.box2d;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;

public class PhysicsWorld implements IUpdateHandler {
	static {
		Box2D.init();
	}

	protected final World mWorld;
	/**
	 * This stub uses a plain list, while AndEngine's PhysicsWorld keeps its connectors in a
	 * PhysicsConnectorManager that can look up the connector, shape or body of an entity.
	 */
	protected final ArrayList<PhysicsConnector> mPhysicsConnectors = new ArrayList<PhysicsConnector>();
	protected int mVelocityIterations;
	protected int mPositionIterations;

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
		this.mWorld = new World(pGravity, pAllowSleep);
		this.mVelocityIterations = pVelocityIterations;
		this.mPositionIterations = pPositionIterations;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mWorld.step(pSecondsElapsed, this.mVelocityIterations, this.mPositionIterations);
		this.updatePhysicsConnectors(pSecondsElapsed);
	}

	@Override
	public void reset() {
	}

	protected void updatePhysicsConnectors(final float pSecondsElapsed) {
		final ArrayList<PhysicsConnector> connectors = new ArrayList<PhysicsConnector>(this.mPhysicsConnectors);
		for(final PhysicsConnector connector : connectors) {
			connector.onUpdate(pSecondsElapsed);
		}
	}

	public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectors.add(pPhysicsConnector);
	}

	public void unregisterPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectors.remove(pPhysicsConnector);
	}

	public void clearPhysicsConnectors() {
		this.mPhysicsConnectors.clear();
	}

	public Body createBody(final BodyDef pDef) {
		return this.mWorld.createBody(pDef);
	}

	public void destroyBody(final Body pBody) {
		this.mWorld.destroyBody(pBody);
	}

	public Joint createJoint(final JointDef pJointDef) {
		return this.mWorld.createJoint(pJointDef);
	}

	public void destroyJoint(final Joint pJoint) {
		this.mWorld.destroyJoint(pJoint);
	}

	public void setContactListener(final ContactListener pListener) {
		this.mWorld.setContactListener(pListener);
	}

	public World getWorld() {
		return this.mWorld;
	}

	public void dispose() {
		this.mPhysicsConnectors.clear();
		this.mWorld.dispose();
	}
}
