// Stand-in for AndEngine's PhysicsConnector: copies a body's position (x32 px) and rotation onto an entity each update.
package org.andengine.extension.physics.box2d;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.extension.physics.box2d.util.constants.PhysicsConstants;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class PhysicsConnector implements IUpdateHandler {
	protected final IEntity mEntity;
	protected final Body mBody;
	protected boolean mUpdatePosition;
	protected boolean mUpdateRotation;
	protected final float mPixelToMeterRatio;

	public PhysicsConnector(final IEntity pEntity, final Body pBody) {
		this(pEntity, pBody, true, true);
	}

	public PhysicsConnector(final IEntity pEntity, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
		this.mEntity = pEntity;
		this.mBody = pBody;
		this.mUpdatePosition = pUpdatePosition;
		this.mUpdateRotation = pUpdateRotation;
		// This stub always uses the default ratio of 32, while AndEngine's PhysicsConnector also
		// has constructors that take a pixel-to-metre ratio.
		this.mPixelToMeterRatio = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if(this.mUpdatePosition) {
			final Vector2 position = this.mBody.getPosition();
			this.mEntity.setPosition(position.x * this.mPixelToMeterRatio, position.y * this.mPixelToMeterRatio);
		}
		if(this.mUpdateRotation) {
			this.mEntity.setRotation(-(float)Math.toDegrees(this.mBody.getAngle()));
		}
	}

	@Override
	public void reset() {
	}
}
