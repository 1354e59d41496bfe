/*
 * Defines a trampoline sprite that sinks its Box2D body, plays a press animation and launches the
 * player. The subclass's Collided is polled on every frame. Calling start sinks the attached body
 * in five small steps and plays a three-frame press animation. When that ends, a player still
 * overlapping within 50 pixels horizontally is launched upward, and half a second later the body
 * returns to its first recorded height. The public body field must be assigned before start runs,
 * and isAnimating is only ever cleared in this class, at the end of the press animation.
 */
package com.taldetra.hedgehog.imposter.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class Trampoline extends AnimatedSprite {
    public Body body;
    /**
     * -99 means the rest height has not been recorded yet. start stores the body's y only on its
     * first call, so later presses restore to that original rest height rather than to a sunken
     * one.
     */
    private float initYPos = -99;
    public boolean isAnimating = false;
    public Trampoline(float pX, float pY,
                        ITiledTextureRegion pTextureRegion, VertexBufferObjectManager vbo) {
        super(pX, pY, pTextureRegion, vbo);
        // Raises the sprite by half its height, e.g. a 40-pixel-tall region placed at y 100 ends
        // up at y 120.
        setY(getY()+getHeight()/2f);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Runs after the base update, so subclass collision checks see this frame's animation and
        // modifier state.
        Collided();

    }
    public void start(final Player player) {
        if(initYPos==-99)
            initYPos = body.getPosition().y;
        // Each time the DelayModifier starts, the body drops by 0.125 physics units. Looping it 5
        // times at 0.05 s each sinks the trampoline by 0.625 units over 0.25 s.
        LoopEntityModifier loop = new LoopEntityModifier( new DelayModifier(0.05f, new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                body.setTransform(body.getPosition().x, body.getPosition().y -0.125f, 0);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {

            }
        }), 5 );
        registerEntityModifier(loop);
        // Frame durations are 0, 50 and 200 ms with no looping, so onAnimationFinished fires once
        // per press.
        animate(new long[]{0, 50, 200}, false, new IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite animatedSprite, int i) {
                if(ResourcesManager.getInstance().trampoline_sound != null)ResourcesManager.getInstance().trampoline_sound.play();
            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite animatedSprite, int i, int i2) {

            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite animatedSprite, int i, int i2) {

            }

            @Override
            public void onAnimationFinished(AnimatedSprite animatedSprite) {
                // Returns to the resting frame before deciding the launch.
                setCurrentTileIndex(0);
                if (player.collidesWith(Trampoline.this)) {
                    // Launch requires both overlap and a horizontal distance under 50 pixels.
                    // Setting velocity (0, 60) replaces both components, so any sideways motion is
                    // cancelled.
                    if(Math.abs(player.getX()-getX())<50) {
                        if(ResourcesManager.getInstance().trampoline_sound != null)ResourcesManager.getInstance().trampoline_jump_sound.play();
                        player.getBody().setLinearVelocity(0, 60);
                    }
                }
                // Restores the body after 0.5 s rather than at once, so it stays sunk through the
                // launch.
                registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {
                    @Override
                    public void onTimePassed(TimerHandler timerHandler) {
                        body.setTransform(body.getPosition().x, initYPos, 0);
                    }
                }));
                isAnimating = false;
            }
        });
    }

    public abstract void Collided();
}
