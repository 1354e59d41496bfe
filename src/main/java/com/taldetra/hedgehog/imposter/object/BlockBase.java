/*
 * Animated sprite that only adds public colArray, rowArray and lineBody fields for other code to
 * fill in. The constructor passes its arguments straight to AnimatedSprite.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BlockBase extends AnimatedSprite {
	
	public int colArray;
	public int rowArray;
	public Body lineBody;


    public BlockBase(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
      
    }


}
