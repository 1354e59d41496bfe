// Stand-in for AndEngine's Line: a segment from (x1,y1) to (x2,y2) in its parent's coordinates;
// collisions use the segment itself.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
	protected float mX2;
	protected float mY2;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth, final VertexBufferObjectManager pVertexBufferObjectManager) {
		// pLineWidth is ignored and never stored, unlike AndEngine's Line, which keeps it as the
		// width the segment is drawn with.
		super(pX1, pY1, 0, 0, pVertexBufferObjectManager);
		this.mX2 = pX2;
		this.mY2 = pY2;
	}

	@Override
	public void setX(final float pX) {
		this.mX2 += pX - this.mX;
		super.setX(pX);
	}

	@Override
	public void setY(final float pY) {
		this.mY2 += pY - this.mY;
		super.setY(pY);
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX2 += pX - this.mX;
		this.mY2 += pY - this.mY;
		super.setPosition(pX, pY);
	}

	public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
		this.mX2 = pX2;
		this.mY2 = pY2;
		super.setPosition(pX1, pY1);
	}

	@Override
	public float[] getSceneVertices() {
		if (this.mParent == null) {
			return new float[] { this.mX, this.mY, this.mX2, this.mY2 };
		}
		final float[] a = this.mParent.convertLocalCoordinatesToSceneCoordinates(this.mX, this.mY);
		final float[] b = this.mParent.convertLocalCoordinatesToSceneCoordinates(this.mX2, this.mY2);
		return new float[] { a[0], a[1], b[0], b[1] };
	}
}
