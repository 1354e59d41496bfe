// Stand-in for AndEngine's IEntity: the entity tree node (anchor-centre coordinates, y up).
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.ITouchArea;

public interface IEntity extends IUpdateHandler, ITouchArea {
	public IEntity getParent();

	public void setParent(IEntity pEntity);

	public boolean hasParent();

	public int getChildCount();

	public IEntity getChildByIndex(int pIndex);

	public boolean detachChild(IEntity pEntity);

	public int getZIndex();

	public boolean isVisible();

	public void setVisible(boolean pVisible);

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

	public void setScale(float pScale);

	public void setScale(float pScaleX, float pScaleY);

	public void setColor(float pRed, float pGreen, float pBlue);

	public void setAlpha(float pAlpha);

	public float[] getSceneCenterCoordinates();

	public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY);

	public float[] getSceneVertices();
}
