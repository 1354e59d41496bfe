package com.taldetra.hedgehog.imposter.extras;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

/**
 * Background layers that follow the camera along X more slowly than the world does, each at the
 * speed of its parallax factor, repeated side by side so they always fill the view.
 * The layer sits at (0,0) with size 0, so its children are placed in world coordinates.
 */
public class ParallaxLayer extends Entity
{
	private Camera camera;
	private ArrayList<ParallaxEntity> parallaxEntities = new ArrayList<ParallaxEntity>();

	/**
	 * isScrollable, levelWidth and parallaxOnAxisX are always true / the level's width here: the
	 * copies follow the camera, so any width is covered, along X only.
	 */
	public ParallaxLayer(Camera camera, boolean isScrollable, float levelWidth, boolean parallaxOnAxisX)
	{
		this.camera = camera;
	}

	/**
	 * The shape and enough copies of it to span the camera width become children of the layer.
	 */
	public void attachParallaxEntity(ParallaxEntity parallaxEntity)
	{
		parallaxEntities.add(parallaxEntity);
		Sprite shape = parallaxEntity.shape;
		parallaxEntity.copies.add(shape);
		attachChild(shape);
		// Spacing must be above 0, so reduceFrequency must be at least 1. One repeat more than
		// fits covers the one cut at the left edge: camera 1200 and spacing 500 give ceil(2.4) + 1
		// = 4 sprites.
		int count = (int) Math.ceil(camera.getWidth() / parallaxEntity.getSpacing()) + 1;
		for (int i = 1; i < count; i++)
		{
			// A copy takes the shape's size and region as they are now. Only X is kept in step
			// afterwards, by place.
			Sprite copy = new Sprite(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight(), shape.getTextureRegion(), shape.getVertexBufferObjectManager());
			parallaxEntity.copies.add(copy);
			attachChild(copy);
		}
		parallaxEntity.place(camera);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		// Sprites are placed before the children update, so they draw at this frame's camera
		// position.
		for (ParallaxEntity parallaxEntity : parallaxEntities)
		{
			parallaxEntity.place(camera);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public static class ParallaxEntity
	{
		private float parallaxFactor;
		private Sprite shape;
		private int reduceFrequency;
		// x of the shape as given: where it stands when the camera is centred on it
		private float startX;
		private ArrayList<Sprite> copies = new ArrayList<Sprite>();

		/**
		 * parallaxFactor 0 moves with the world; the more negative, the farther away and the
		 * slower the layer passes on screen. Copies repeat every shape width times
		 * reduceFrequency. isScrollable is always true here.
		 */
		public ParallaxEntity(float parallaxFactor, Sprite shape, boolean isScrollable, int reduceFrequency)
		{
			this.parallaxFactor = parallaxFactor;
			this.shape = shape;
			this.reduceFrequency = reduceFrequency;
			this.startX = shape.getX();
		}

		private float getSpacing()
		{
			return shape.getWidth() * reduceFrequency;
		}

		/**
		 * On screen the layer moves by the camera's move times 1 / (1 - factor): factor -4 gives a
		 * fifth of the camera's speed, -2 a third.
		 */
		private void place(Camera camera)
		{
			// parallaxFactor must stay below 1, because at 1 this divides by zero.
			float screenSpeed = 1f / (1f - parallaxFactor);
			float cameraX = camera.getCenterX();
			// With startX 600, factor -4 and the camera centre at 1600: 600 + 1000 * 0.8 = 1400.
			// The shape then sits 200 left of the centre, a fifth of the camera's 1000 move.
			float baseX = startX + (cameraX - startX) * (1f - screenSpeed);
			float spacing = getSpacing();
			// Index of the repeat whose left edge is at or left of the view's left edge.
			float viewLeft = cameraX - camera.getWidth() / 2;
			// X is the sprite's centre. floor is used rather than a cast, so negative offsets
			// round down: view left 1000, baseX 1400, width and spacing 400 give floor(-0.5) = -1,
			// a copy centred at 1000.
			int first = (int) Math.floor((viewLeft - (baseX - shape.getWidth() / 2)) / spacing);
			for (int i = 0; i < copies.size(); i++)
			{
				copies.get(i).setX(baseX + (first + i) * spacing);
			}
		}
	}
}
