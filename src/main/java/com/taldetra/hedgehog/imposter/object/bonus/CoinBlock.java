/*
 * Plays a one-shot coin pop with no physics body: the sprite rises 80 pixels in 0.3 s with an
 * ease-out, falls back in 0.3 s with an ease-in, then hides itself and stops updating. The
 * animation runs in parallel with the movement.
 */
package com.taldetra.hedgehog.imposter.object.bonus;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;

public class CoinBlock extends AnimatedSprite {

	public CoinBlock(float pX, float pY, ITiledTextureRegion ptxr,
					 VertexBufferObjectManager vbo) {
		super(pX, pY, ptxr, vbo);
		// Eight frame durations, the first four 40 ms each. animate with only a duration array
		// loops.
		animate(new long[] { 40, 40, 40, 40, 0, 0, 0, 0 });
		setCullingEnabled(true);
		
		// getY is read once at construction, so both legs share the spawn height as their base.
		SequenceEntityModifier sem = new SequenceEntityModifier(
				new MoveYModifier(0.3f, getY(), getY() + 80,
						EaseCubicOut.getInstance()),
				new MoveYModifier(0.3f, getY() + 80, getY(),
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
							}
							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								// Ignoring updates freezes both the animation and any modifiers.
								// The sprite is hidden but stays attached to its parent.
								pItem.setIgnoreUpdate(true);
								pItem.setVisible(false);
							}
						}, EaseCubicIn.getInstance()));
		registerEntityModifier(sem);
		
	}
                    
}
