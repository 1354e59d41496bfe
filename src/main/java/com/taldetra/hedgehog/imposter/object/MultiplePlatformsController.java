/*
 * Builds a looping column of five vertical platforms that sink and get recycled. Each one that
 * drops below Y -50 is moved above the current topmost platform and becomes the new topmost, so
 * the column repeats without end. The last field links the overrides inside load to the platform
 * that is currently highest.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MultiplePlatformsController {

	private float spacing = 250f;
	private int count = 5;
	public MultipleVerticalPlatform[] load(TMXObject object, final float pX, final float pY,
			final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager,
			final int life, PhysicsWorld physicsWorld, BodyDef.BodyType bodyType,
			FixtureDef fixture, BoundCamera camera, int type, Player player, float moveX, int lvl) 
	{
		
		MultipleVerticalPlatform objects[] = new MultipleVerticalPlatform[count];
		this.lvl = lvl;
		
		for(int i = 0 ; i < count ; i++)
		{
			// The platforms share the object's horizontal centre and start 250 pixels apart, at Y
			// 50, 300, 550, 800 and 1050. Each is kinematic with type 1.
			objects[i] = new MultipleVerticalPlatform(object.getX() + object.getWidth()/2, spacing*i + 50, pTiledTextureRegion, pVertexBufferObjectManager, 1,
					physicsWorld, BodyDef.BodyType.KinematicBody, fixture, camera, 1, player, 1)
			{
				@Override
				protected void onManagedUpdate(float pSecondsElapsed) {
					super.onManagedUpdate(pSecondsElapsed);
					// once below the screen, move this platform one spacing above the last one
					if(getY()<-50)
					{
						// Body positions are in metres, so the pixel spacing is divided by 32. The
						// recycled platform lands 7.8125 metres above the last one, at the same X.
						this.body.setTransform(this.body.getPosition().x, MultiplePlatformsController.this.last.body.getPosition().y+MultiplePlatformsController.this.spacing/32f, 0);
						MultiplePlatformsController.this.last = this;
					}
				}

				@Override
				public void Collided() {}
			};
			
			if(lvl>0){
				if(ResourcesManager.getInstance().gameScene.underground_level)
					objects[i].setCurrentTileIndex(3);
				else
					if(lvl%10 == 0)
						objects[i].setCurrentTileIndex(4);
					else
						objects[i].setCurrentTileIndex(lvl/20);
			}
		}
		// The platform created last, which is also the highest, is the first reference for
		// recycling.
		this.last = objects[count -1 ];
		return objects;
	}
	
	private MultipleVerticalPlatform last;
	private int lvl = -1;

}
