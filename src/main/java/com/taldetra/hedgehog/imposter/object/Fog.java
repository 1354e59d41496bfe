/*
 * One-shot puff effect that stays hidden until show is called. show places it, moves it 25 units
 * in y over 0.4 s and plays its tiles once at 100 ms each. It hides again when the animation ends.
 */
package com.taldetra.hedgehog.imposter.object;

import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Fog extends AnimatedSprite {
	

    public Fog( float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
    	    
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        this.setVisible(false);

    }
    
    /**
     * The position is offset by 10 in y before the move starts from there. For example, show(50,
     * 200) sets (50, 210) and then moves to y 185.
     */
    public void show(final float x, final float y){
	this.setVisible(true);
	this.setPosition(x, y+10) ;
	this.registerEntityModifier(new MoveYModifier(0.4f, getY(), getY()-25));	
	this.animate(100, false,new IAnimationListener(){

		@Override
		public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				setVisible(false);
		}

		@Override
		public void onAnimationFrameChanged(
				AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
				int pNewFrameIndex) {
			
		}

		@Override
		public void onAnimationLoopFinished(
				AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
				int pInitialLoopCount) {
			
		}

		@Override
		public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {

			
		}} );

} 



	

	
}
