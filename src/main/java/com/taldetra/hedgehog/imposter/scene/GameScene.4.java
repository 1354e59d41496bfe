package com.taldetra.hedgehog.imposter.scene;

import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.taldetra.hedgehog.imposter.R;
import com.taldetra.hedgehog.imposter.base.BaseScene;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.object.Player;
import com.taldetra.hedgehog.imposter.object.enemies.EnemyBase;

import org.andengine.audio.music.Music;
import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class GameScene extends BaseScene {
    public Player player;
    private int currentLevel;
    private boolean collidedWithEnemy = false;
    private HUD gameHUD;
    public Music music;

    private SharedPreferences prefs;

    enum COLLISION_STATE {
        PLAYER_DIE, ENEMY_DIE, NO_COLLISION, DEFAULT
    }

    /**
     * Resolves one player/enemy contact into a state the caller acts on. Returns NO_COLLISION for
     * a null argument or when the two do not overlap; DEFAULT when nothing happens this call.
     */
    private COLLISION_STATE EnemyCollisionDetection(Player p, EnemyBase e, boolean hasPrince, boolean isPrincesConditionAllowedToKill) {

        if (e == null || p == null) {
            return COLLISION_STATE.NO_COLLISION;
        }

        if (p.collidesWith(e) && !e.isProtected) {

            if (!e.isProtected) {
                // The flag collidedWithEnemy must already be true, so no outcome is applied until
                // it is set; a carried prince, a dead enemy or a dead player also make contact
                // harmless.
                if (!collidedWithEnemy || hasPrince || e.isDead() || p.dead) {
                    return COLLISION_STATE.DEFAULT;
                }

                // Counts as a stomp only when the player's bottom edge, plus half the enemy height
                // and a 5-unit margin, is above the enemy centre while falling faster than 8
                // downward. Example: player y 100, height 40, enemy height 20: 100 - 20 + 10 + 5 =
                // 95, so the enemy's y must be below 95.
                boolean collisionStateFromEnemyBounce = (isPrincesConditionAllowedToKill
                        && (p.getY() - p.getHeight() / 2f + e.getHeight() / 2f + 5 > e
                        .getY())
                        && p.getBody().getLinearVelocity().y < -8);

                if (p.isProtectedByStar() || collisionStateFromEnemyBounce) {
                    if (collisionStateFromEnemyBounce) {
                        p.enemyBounce();
                        // Cleared after a bounce so the same contact cannot score again until the
                        // flag is set anew.
                        collidedWithEnemy = false;
                    }
                    // The enemy slides away from the player: -1 when the player is to its left, 1
                    // otherwise.
                    if (e.canSlide) {
                        if (p.getX() < e.getX())
                            e.slideDirection = -1;
                        else
                            e.slideDirection = 1;
                    }
                    // Star protection takes the block-hit path even if a stomp also held; -1 is
                    // the value passed for that path.
                    if (p.isProtectedByStar()) {
                        e.FinishCollidedFromDestroyableBlock(-1);
                    } else {
                        e.ManageCollision();
                    }

                    // Scores 100 even for an enemy that is not killable, which then yields
                    // NO_COLLISION.
                    this.addToScore(100);

                    if (e.isKillable)
                        return COLLISION_STATE.ENEMY_DIE;
                    else
                        return COLLISION_STATE.NO_COLLISION;
                } else {
                    // Touching a sliding-capable enemy on its last animation frame while it is not
                    // already sliding starts its slide instead of hurting the player.
                    if (e.canSlide
                            && e.getCurrentTileIndex() == e.getTileCount() - 1
                            && !e.isSliding) {

                        if (p.getX() < e.getX())
                            e.slideDirection = -1;
                        else
                            e.slideDirection = 1;
                        e.ManageCollision();
                        return COLLISION_STATE.ENEMY_DIE;
                    } else if (!e.isSuspended() && !p.isProtected()) {

                        // Player Dies
                        if (p.decreaseLife() == 0) {
                            if (this.music != null)
                                this.music.pause();

                            this.playerDie(true, false);
                        } else {

                            changeLifes();

                            p.setProtected(8);

                        }
                        return COLLISION_STATE.PLAYER_DIE;
                    }

                }
            } else {
                p.enemyBounce();
            }
        } else {
            return COLLISION_STATE.NO_COLLISION;
        }

        return COLLISION_STATE.DEFAULT;
    }

    /**
     * Runs at most once per death because of the dead check. animation selects the knock-back
     * sequence with a 2.5 s delay, otherwise the game-over scene appears after 1.5 s; timeOut only
     * changes the message shown.
     */
    private void playerDie(boolean animation, final boolean timeOut) {

        if (!player.dead) {
            if (this.resourcesManager.bossFightSound != null) {
                this.resourcesManager.bossFightSound.pause();

            }

            player.isSwimming = false;

            player.setDead();
            resourcesManager.camera.setChaseEntity(null);
            if (this.music != null)
                this.music.pause();
            if (resourcesManager.gameover_sound != null) {
                resourcesManager.gameover_sound.play();
            }

            gameHUD.setY(-1000);

            // Ammunition and power state are reset in saved preferences, so they are not carried
            // into the next attempt.
            prefs.edit().putInt("bullets", 0).commit();

            prefs.edit().putInt("playerState", 0).commit();

            player.getBody().setLinearVelocity(0, 0);

            // Taken before the body is frozen so the delayed impulse throws the player opposite to
            // the facing direction.
            final int direction;
            if (player.isFlippedHorizontal()) {
                direction = -1;
            } else {
                direction = 1;
            }
            player.setProtectedInfinite(true);
            // Fixtures become sensors so the falling body passes through the level instead of
            // landing on it.
            for (int i = 0; i < player.getBody().getFixtureList().size(); i++)
                player.getBody().getFixtureList().get(i).setSensor(true);

            // Deactivated until the 0.8 s timer so the body stays still during the death pose.
            player.getBody().setActive(false);
            // State 2 uses frame 23 for the death pose, every other state frame 22.
            if (player.playerState == 2) {
                this.player.stopAnimation(23);
            } else {
                this.player.stopAnimation(22);
            }

            if (animation) {
                this.registerUpdateHandler(new TimerHandler(0.8f,
                        new ITimerCallback() {

                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {
                                player.getBody().setActive(true);

                                player.getBody()
                                        .applyLinearImpulse(
                                                new Vector2(direction * -30, 40),
                                                player.getBody()
                                                        .getWorldCenter());
                            }
                        }));

                this.registerUpdateHandler(new TimerHandler(2.5f,
                        new ITimerCallback() {

                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {

                                String toast = resourcesManager.activity
                                        .getString(R.string.gameover);
                                if (timeOut) {
                                    toast = resourcesManager.activity
                                            .getString(R.string.timeout);

                                }
                                setChildScene(
                                        new GameOverScene(camera,
                                                resourcesManager, vbom,
                                                GameScene.this, engine, currentLevel,toast),
                                        false, true, true);
                            }
                        }));
            } else {
                this.registerUpdateHandler(new TimerHandler(1.5f,
                        new ITimerCallback() {

                            @Override
                            public void onTimePassed(TimerHandler pTimerHandler) {

                                String toast = resourcesManager.activity
                                        .getString(R.string.gameover);
                                if (timeOut) {
                                    toast = resourcesManager.activity
                                            .getString(R.string.timeout);

                                }

                                setChildScene(
                                        new GameOverScene(camera,
                                                resourcesManager, vbom,
                                                GameScene.this, engine, currentLevel, toast),
                                        false, true, true);
                            }
                        }));
            }

        }

    }


}
