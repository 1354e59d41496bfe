/*
 * Defines a collectible shot that grows and rises into place before it can be collected. It starts
 * at scale 0.2 and grows to full size over 0.2 s while rising 48 pixels over 0.6 s. It loops a
 * four-frame animation. The subclass's Collided is polled only after the rise ends, so the shot
 * cannot be collected while it is still emerging. collidedStart hides it and stops all further
 * updates.
 */
package com.taldetra.hedgehog.imposter.object.bonus;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Flower_shot extends AnimatedSprite {

    /**
     * Stays false until the 0.6 s rise completes.
     */
    private boolean canCollide = false;

    public Flower_shot(float pX, float pY, ITiledTextureRegion mFlower_shot_region, VertexBufferObjectManager vbo) {
        super(pX, pY, mFlower_shot_region, vbo);
        // Four frames of 150, 150, 150 and 600 ms, looping.
        animate(new long[]{150, 150, 150, 600});
        setScale(0.2f);
        // The scale and move modifiers run in parallel, so the growth finishes within the first
        // third of the rise.
        registerEntityModifier(new ScaleModifier(0.2f, 0.2f, 1f));
        registerEntityModifier(new MoveYModifier(0.6f, getY(), getY() + 48, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                canCollide = true;
            }
        }));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Before the rise ends, no collision check runs at all.
        if(canCollide) Collided();
    }

    public abstract void Collided();

    public void collidedStart() {
        setVisible(false);
        clearEntityModifiers();
        clearUpdateHandlers();
        setIgnoreUpdate(true);
    }
}
