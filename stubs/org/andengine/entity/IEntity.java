// Stand-in for AndEngine's IEntity: the entity tree node (anchor-centre coordinates, y up).
package org.andengine.entity;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.util.adt.color.Color;

public interface IEntity extends IUpdateHandler, ITouchArea {
	public IEntity getParent();

	public void setParent(IEntity pEntity);

	public boolean hasParent();

	public int getChildCount();

	public IEntity getChildByIndex(int pIndex);

	public void attachChild(IEntity pEntity);

	public boolean detachChild(IEntity pEntity);

	public void detachChildren();

	public boolean detachSelf();

	public void sortChildren();

	public int getZIndex();

	public void setZIndex(int pZIndex);

	public boolean isVisible();

	public void setVisible(boolean pVisible);

	public boolean isCullingEnabled();

	public void setCullingEnabled(boolean pCullingEnabled);

	public boolean isCulled(Camera pCamera);

	public boolean isIgnoreUpdate();

	public void setIgnoreUpdate(boolean pIgnoreUpdate);

	public float getX();

	public float getY();

	public void setX(float pX);

	public void setY(float pY);

	public void setPosition(float pX, float pY);

	public float getWidth();

	public float getHeight();

	public float getWidthScaled();

	public float getHeightScaled();

	public float getRotation();

	public void setRotation(float pRotation);

	public void setRotationCenter(float pRotationCenterX, float pRotationCenterY);

	public float getScaleX();

	public float getScaleY();

	public void setScale(float pScale);

	public void setScale(float pScaleX, float pScaleY);

	public void setScaleX(float pScaleX);

	public void setScaleY(float pScaleY);

	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

	public void setScaleCenterX(float pScaleCenterX);

	public void setScaleCenterY(float pScaleCenterY);

	public void setOffsetCenter(float pOffsetCenterX, float pOffsetCenterY);

	public void setAnchorCenter(float pAnchorCenterX, float pAnchorCenterY);

	public Color getColor();

	public void setColor(Color pColor);

	public void setColor(float pRed, float pGreen, float pBlue);

	public void setColor(float pRed, float pGreen, float pBlue, float pAlpha);

	public float getAlpha();

	public void setAlpha(float pAlpha);

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	public void clearUpdateHandlers();

	public void registerEntityModifier(IEntityModifier pEntityModifier);

	public boolean unregisterEntityModifier(IEntityModifier pEntityModifier);

	public void clearEntityModifiers();

	public float[] getSceneCenterCoordinates();

	public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY);

	public float[] getSceneVertices();

	public boolean collidesWith(IEntity pOtherEntity);
}
