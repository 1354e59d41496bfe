// Stand-in for AndEngine's Entity: tree, update order, handlers, modifiers, anchor-centre transform,
// collision and culling. Nothing is drawn.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;

public class Entity implements IEntity {
	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pA, final IEntity pB) {
			return Integer.compare(pA.getZIndex(), pB.getZIndex());
		}
	};

	protected IEntity mParent;
	protected ArrayList<IEntity> mChildren;
	private ArrayList<IUpdateHandler> mUpdateHandlers;
	private ArrayList<IEntityModifier> mEntityModifiers;

	protected float mX;
	protected float mY;
	protected float mWidth;
	protected float mHeight;

	protected float mRotation = 0;
	protected float mRotationCenterX = 0.5f;
	protected float mRotationCenterY = 0.5f;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX = 0.5f;
	protected float mScaleCenterY = 0.5f;
	protected float mOffsetCenterX = 0.5f;
	protected float mOffsetCenterY = 0.5f;

	protected boolean mVisible = true;
	protected boolean mIgnoreUpdate = false;
	protected int mZIndex = 0;
	protected final Color mColor = new Color(1, 1, 1, 1);

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this(pX, pY, 0, 0);
	}

	public Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	// Tree

	@Override
	public IEntity getParent() {
		return this.mParent;
	}

	@Override
	public void setParent(final IEntity pEntity) {
		this.mParent = pEntity;
	}

	@Override
	public boolean hasParent() {
		return this.mParent != null;
	}

	@Override
	public int getChildCount() {
		return this.mChildren == null ? 0 : this.mChildren.size();
	}

	@Override
	public IEntity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	public void attachChild(final IEntity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		if (this.mChildren == null) {
			this.mChildren = new ArrayList<IEntity>(4);
		}
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (this.mChildren == null || !this.mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		return true;
	}

	public void detachChildren() {
		if (this.mChildren == null) {
			return;
		}
		for (final IEntity child : this.mChildren) {
			child.setParent(null);
		}
		this.mChildren.clear();
	}

	public boolean detachSelf() {
		return this.mParent != null && this.mParent.detachChild(this);
	}

	public void sortChildren() {
		if (this.mChildren != null) {
			Collections.sort(this.mChildren, Z_INDEX_COMPARATOR);
		}
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	// Appearance

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	/**
	 * The flag is ignored in this stub, while AndEngine's Entity stores it and then skips drawing
	 * the entity whenever the camera culls it.
	 */
	public void setCullingEnabled(final boolean pCullingEnabled) {
	}

	public Color getColor() {
		return this.mColor;
	}

	public void setColor(final Color pColor) {
		this.mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mColor.set(pRed, pGreen, pBlue, this.mColor.getAlpha());
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mColor.setAlpha(pAlpha);
	}

	// Drawing hooks (no renderer: never called with a real GL state)

	protected void preDraw(final GLState pGLState, final Camera pCamera) {
	}

	// Update

	@Override
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		this.mIgnoreUpdate = pIgnoreUpdate;
	}

	@Override
	public final void onUpdate(final float pSecondsElapsed) {
		if (!this.mIgnoreUpdate) {
			this.onManagedUpdate(pSecondsElapsed);
		}
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mEntityModifiers != null && !this.mEntityModifiers.isEmpty()) {
			final IEntityModifier[] modifiers = this.mEntityModifiers.toArray(new IEntityModifier[this.mEntityModifiers.size()]);
			for (int i = modifiers.length - 1; i >= 0; i--) {
				final IEntityModifier modifier = modifiers[i];
				if (!this.mEntityModifiers.contains(modifier)) {
					continue;
				}
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) {
					this.mEntityModifiers.remove(modifier);
				}
			}
		}
		if (this.mUpdateHandlers != null && !this.mUpdateHandlers.isEmpty()) {
			final IUpdateHandler[] handlers = this.mUpdateHandlers.toArray(new IUpdateHandler[this.mUpdateHandlers.size()]);
			for (int i = handlers.length - 1; i >= 0; i--) {
				if (this.mUpdateHandlers.contains(handlers[i])) {
					handlers[i].onUpdate(pSecondsElapsed);
				}
			}
		}
		if (this.mChildren != null && !this.mChildren.isEmpty()) {
			final IEntity[] children = this.mChildren.toArray(new IEntity[this.mChildren.size()]);
			for (final IEntity child : children) {
				if (child.getParent() == this) {
					child.onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	/**
	 * This does nothing in this stub, while AndEngine's Entity restores visibility, update flags,
	 * transform and colour to their defaults and resets its entity modifiers and children.
	 */
	@Override
	public void reset() {
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		if (this.mUpdateHandlers == null) {
			this.mUpdateHandlers = new ArrayList<IUpdateHandler>(4);
		}
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers != null && this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		if (this.mUpdateHandlers != null) {
			this.mUpdateHandlers.clear();
		}
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		if (this.mEntityModifiers == null) {
			this.mEntityModifiers = new ArrayList<IEntityModifier>(4);
		}
		this.mEntityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		if (this.mEntityModifiers != null) {
			this.mEntityModifiers.clear();
		}
	}

	// Transform

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setX(final float pX) {
		this.mX = pX;
	}

	@Override
	public void setY(final float pY) {
		this.mY = pY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	@Override
	public float getWidthScaled() {
		return this.getWidth() * this.mScaleX;
	}

	@Override
	public float getHeightScaled() {
		return this.getHeight() * this.mScaleY;
	}

	@Override
	public float getRotation() {
		return this.mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public float getScaleY() {
		return this.mScaleY;
	}

	@Override
	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleX(final float pScaleX) {
		this.mScaleX = pScaleX;
	}

	public void setScaleY(final float pScaleY) {
		this.mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterY(final float pScaleCenterY) {
		this.mScaleCenterY = pScaleCenterY;
	}

	public void setOffsetCenter(final float pOffsetCenterX, final float pOffsetCenterY) {
		this.mOffsetCenterX = pOffsetCenterX;
		this.mOffsetCenterY = pOffsetCenterY;
	}

	public void setAnchorCenter(final float pAnchorCenterX, final float pAnchorCenterY) {
		this.setOffsetCenter(pAnchorCenterX, pAnchorCenterY);
		this.setRotationCenter(pAnchorCenterX, pAnchorCenterY);
		this.setScaleCenter(pAnchorCenterX, pAnchorCenterY);
	}

	// Local space is [0,w]x[0,h]; to the parent: scale, rotate by -rotation, translate, offset.
	protected void localToParent(final float[] pPoint) {
		final float w = this.mWidth;
		final float h = this.mHeight;
		float x = pPoint[0];
		float y = pPoint[1];
		if (this.mScaleX != 1 || this.mScaleY != 1) {
			final float cx = this.mScaleCenterX * w;
			final float cy = this.mScaleCenterY * h;
			x = (x - cx) * this.mScaleX + cx;
			y = (y - cy) * this.mScaleY + cy;
		}
		if (this.mRotation != 0) {
			final float cx = this.mRotationCenterX * w;
			final float cy = this.mRotationCenterY * h;
			final double a = Math.toRadians(-this.mRotation);
			final float cos = (float) Math.cos(a);
			final float sin = (float) Math.sin(a);
			final float dx = x - cx;
			final float dy = y - cy;
			x = cx + dx * cos - dy * sin;
			y = cy + dx * sin + dy * cos;
		}
		pPoint[0] = x + this.mX - this.mOffsetCenterX * w;
		pPoint[1] = y + this.mY - this.mOffsetCenterY * h;
	}

	protected void parentToLocal(final float[] pPoint) {
		final float w = this.mWidth;
		final float h = this.mHeight;
		float x = pPoint[0] - this.mX + this.mOffsetCenterX * w;
		float y = pPoint[1] - this.mY + this.mOffsetCenterY * h;
		if (this.mRotation != 0) {
			final float cx = this.mRotationCenterX * w;
			final float cy = this.mRotationCenterY * h;
			final double a = Math.toRadians(this.mRotation);
			final float cos = (float) Math.cos(a);
			final float sin = (float) Math.sin(a);
			final float dx = x - cx;
			final float dy = y - cy;
			x = cx + dx * cos - dy * sin;
			y = cy + dx * sin + dy * cos;
		}
		if (this.mScaleX != 1 || this.mScaleY != 1) {
			final float cx = this.mScaleCenterX * w;
			final float cy = this.mScaleCenterY * h;
			x = (x - cx) / this.mScaleX + cx;
			y = (y - cy) / this.mScaleY + cy;
		}
		pPoint[0] = x;
		pPoint[1] = y;
	}

	@Override
	public float[] convertLocalCoordinatesToSceneCoordinates(final float pX, final float pY) {
		final float[] point = new float[] { pX, pY };
		this.localToParent(point);
		if (this.mParent != null) {
			return this.mParent.convertLocalCoordinatesToSceneCoordinates(point[0], point[1]);
		}
		return point;
	}

	@Override
	public float[] convertSceneCoordinatesToLocalCoordinates(final float pX, final float pY) {
		final float[] point = (this.mParent != null) ? this.mParent.convertSceneCoordinatesToLocalCoordinates(pX, pY) : new float[] { pX, pY };
		this.parentToLocal(point);
		return point;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return this.convertLocalCoordinatesToSceneCoordinates(this.mWidth * 0.5f, this.mHeight * 0.5f);
	}

	// The corners (0,0), (w,0), (w,h), (0,h) in scene coordinates, as x0,y0,x1,y1,...
	@Override
	public float[] getSceneVertices() {
		final float w = this.mWidth;
		final float h = this.mHeight;
		final float[] a = this.convertLocalCoordinatesToSceneCoordinates(0, 0);
		final float[] b = this.convertLocalCoordinatesToSceneCoordinates(w, 0);
		final float[] c = this.convertLocalCoordinatesToSceneCoordinates(w, h);
		final float[] d = this.convertLocalCoordinatesToSceneCoordinates(0, h);
		return new float[] { a[0], a[1], b[0], b[1], c[0], c[1], d[0], d[1] };
	}

	// Geometry queries

	public boolean collidesWith(final IEntity pOtherEntity) {
		return Entity.polygonsIntersect(this.getSceneVertices(), pOtherEntity.getSceneVertices());
	}

	public boolean isCulled(final Camera pCamera) {
		final float xMin = pCamera.getXMin();
		final float yMin = pCamera.getYMin();
		final float xMax = pCamera.getXMax();
		final float yMax = pCamera.getYMax();
		final float[] camera = new float[] { xMin, yMin, xMax, yMin, xMax, yMax, xMin, yMax };
		return !Entity.polygonsIntersect(this.getSceneVertices(), camera);
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] vertices = this.getSceneVertices();
		return vertices.length >= 6 && Entity.polygonContains(vertices, pX, pY);
	}

	// Touch

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	// Polygons are x,y pairs; 4 pairs are a closed quad, 2 pairs a segment. Touching counts.
	protected static boolean polygonsIntersect(final float[] pA, final float[] pB) {
		final int a = pA.length / 2;
		final int b = pB.length / 2;
		final int edgesA = (a > 2) ? a : a - 1;
		final int edgesB = (b > 2) ? b : b - 1;
		for (int i = 0; i < edgesA; i++) {
			final int i2 = (i + 1) % a;
			for (int j = 0; j < edgesB; j++) {
				final int j2 = (j + 1) % b;
				if (Entity.segmentsIntersect(pA[2 * i], pA[2 * i + 1], pA[2 * i2], pA[2 * i2 + 1], pB[2 * j], pB[2 * j + 1], pB[2 * j2], pB[2 * j2 + 1])) {
					return true;
				}
			}
		}
		if (b > 2 && Entity.polygonContains(pB, pA[0], pA[1])) {
			return true;
		}
		if (a > 2 && Entity.polygonContains(pA, pB[0], pB[1])) {
			return true;
		}
		return false;
	}

	// Convex polygon test, either winding, edges included.
	protected static boolean polygonContains(final float[] pPolygon, final float pX, final float pY) {
		final int n = pPolygon.length / 2;
		boolean positive = false;
		boolean negative = false;
		for (int i = 0; i < n; i++) {
			final int i2 = (i + 1) % n;
			final float cross = Entity.cross(pPolygon[2 * i], pPolygon[2 * i + 1], pPolygon[2 * i2], pPolygon[2 * i2 + 1], pX, pY);
			if (cross > 0) {
				positive = true;
			} else if (cross < 0) {
				negative = true;
			}
			if (positive && negative) {
				return false;
			}
		}
		if (!positive && !negative) {
			// Degenerate polygon: contains only the points it covers.
			float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
			for (int i = 0; i < n; i++) {
				minX = Math.min(minX, pPolygon[2 * i]);
				maxX = Math.max(maxX, pPolygon[2 * i]);
				minY = Math.min(minY, pPolygon[2 * i + 1]);
				maxY = Math.max(maxY, pPolygon[2 * i + 1]);
			}
			return pX >= minX && pX <= maxX && pY >= minY && pY <= maxY;
		}
		return true;
	}

	private static float cross(final float pAX, final float pAY, final float pBX, final float pBY, final float pX, final float pY) {
		return (pBX - pAX) * (pY - pAY) - (pBY - pAY) * (pX - pAX);
	}

	private static boolean segmentsIntersect(final float pX1, final float pY1, final float pX2, final float pY2, final float pX3, final float pY3, final float pX4, final float pY4) {
		final float d1 = Entity.cross(pX3, pY3, pX4, pY4, pX1, pY1);
		final float d2 = Entity.cross(pX3, pY3, pX4, pY4, pX2, pY2);
		final float d3 = Entity.cross(pX1, pY1, pX2, pY2, pX3, pY3);
		final float d4 = Entity.cross(pX1, pY1, pX2, pY2, pX4, pY4);
		if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
			return true;
		}
		return (d1 == 0 && Entity.onSegment(pX3, pY3, pX4, pY4, pX1, pY1))
				|| (d2 == 0 && Entity.onSegment(pX3, pY3, pX4, pY4, pX2, pY2))
				|| (d3 == 0 && Entity.onSegment(pX1, pY1, pX2, pY2, pX3, pY3))
				|| (d4 == 0 && Entity.onSegment(pX1, pY1, pX2, pY2, pX4, pY4));
	}

	private static boolean onSegment(final float pAX, final float pAY, final float pBX, final float pBY, final float pX, final float pY) {
		return pX >= Math.min(pAX, pBX) && pX <= Math.max(pAX, pBX) && pY >= Math.min(pAY, pBY) && pY <= Math.max(pAY, pBY);
	}
}
