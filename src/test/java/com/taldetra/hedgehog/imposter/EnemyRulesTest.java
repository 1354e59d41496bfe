/*
 * Checks the rules of contact between the player and enemies by calling GameScene's private
 * EnemyCollisionDetection through reflection, with chosen offsets, fall speeds and flags, then
 * reading the outcome name, player state, score and kill count. The touch helper writes the
 * private collidedWithEnemy field before each call, so every call sees the contact flag its caller
 * chose. A third test runs every death path twice on each enemy of several levels. It checks that
 * the kill count matches the enemy count, that the score stays put and that no enemy stays
 * visible.
 */
package com.taldetra.hedgehog.imposter;

import static com.taldetra.hedgehog.imposter.EnemiesTest.all;
import static com.taldetra.hedgehog.imposter.EnemiesTest.first;
import static com.taldetra.hedgehog.imposter.EnemiesTest.gs;
import static com.taldetra.hedgehog.imposter.EnemiesTest.next;
import static com.taldetra.hedgehog.imposter.EnemiesTest.play;
import static com.taldetra.hedgehog.imposter.EnemiesTest.put;
import static com.taldetra.hedgehog.imposter.EnemiesTest.score;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldetra.hedgehog.imposter.object.Player;
import com.taldetra.hedgehog.imposter.object.enemies.Beetle;
import com.taldetra.hedgehog.imposter.object.enemies.EnemyBase;
import com.taldetra.hedgehog.imposter.object.enemies.Hedgehog;
import com.taldetra.hedgehog.imposter.object.enemies.Snail;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(GameTestRunner.class)
public class EnemyRulesTest {

	/** Puts the player's sprite dy above e, falling at vy, and runs the detection once. */
	static String touch(EnemyBase e, float dx, float dy, float vy, boolean contact, boolean collided, boolean stompKills) {
		// Reflection failures become an AssertionError, so the test fails without callers
		// declaring checked exceptions; the outcome is compared by its toString name.
		try {
			Player p = gs().player;
			// Offsets are relative to the enemy, so the same call works wherever the level placed
			// it.
			p.setPosition(e.getX() + dx, e.getY() + dy);
			p.getBody().setLinearVelocity(0, vy);
			// The scene's contact flag is overwritten on every call, so an outcome never depends
			// on a previous touch.
			Field f = GameScene.class.getDeclaredField("collidedWithEnemy");
			f.setAccessible(true);
			f.set(gs(), contact);
			Method m = GameScene.class.getDeclaredMethod("EnemyCollisionDetection", Player.class, EnemyBase.class, boolean.class, boolean.class);
			m.setAccessible(true);
			return m.invoke(gs(), p, e, collided, stompKills).toString();
		} catch (ReflectiveOperationException x) {
			throw new AssertionError(x);
		}
	}

	@Test
	public void touchOutcomesFollowContactProtectionAndStomp() {
		play(11, 2, 0);
		Beetle worm = first(Beetle.class);
		Hedgehog hedgehog = first(Hedgehog.class);
		Player p = gs().player;
		put(worm.getX() - 200, 110);
		Game.run(1);
		assertTrue(worm.started);
		assertFalse(hedgehog.started);

		// Being 300 units to the side gives NO_COLLISION even though the contact flag is set.
		assertEquals("NO_COLLISION", touch(worm, 300, 0, 0, true, false, true));
		// Close but with no contact flag, or with collided set, the result is DEFAULT.
		assertEquals("DEFAULT", touch(worm, 10, 0, 0, false, false, true));
		assertEquals("DEFAULT", touch(worm, 10, 0, 0, true, true, true));
		worm.isProtected = true;
		// A protected enemy reports NO_COLLISION, whereas a player with infinite protection only
		// gets DEFAULT.
		assertEquals("NO_COLLISION", touch(worm, 10, 0, 0, true, false, true));
		worm.isProtected = false;
		p.setProtectedInfinite(true);
		assertEquals("DEFAULT", touch(worm, 10, 0, 0, true, false, true));
		p.setProtectedInfinite(false);
		// The hedgehog, which has not started, gives DEFAULT and leaves playerState at 2 and the
		// score at 0.
		assertEquals("DEFAULT", touch(hedgehog, 10, 0, 0, true, false, false));
		assertEquals(2, p.playerState);
		assertEquals(0, score());

		// Falling onto the worm from 40 above at -12 with stompKills false hurts the player:
		// PLAYER_DIE, playerState drops from 2 to 0 and the worm survives.
		assertEquals("PLAYER_DIE", touch(worm, 0, 40, -12, true, false, false));
		assertEquals(0, p.playerState);
		assertFalse(worm.isDead());
		assertEquals(0, score());

		// The same fall with stompKills true kills the worm, bounces the player upward and scores
		// 100.
		assertEquals("ENEMY_DIE", touch(worm, 0, 40, -12, true, false, true));
		assertTrue(worm.isDead());
		assertTrue(p.getBody().getLinearVelocity().y > 0);
		assertEquals(100, score());
		// A second stomp on the dead worm returns DEFAULT and adds nothing, so the kill is counted
		// once.
		assertEquals("DEFAULT", touch(worm, 0, 40, -12, true, false, true));
		assertEquals(100, score());
		assertEquals(1, gs().enemiesKilled);
		assertFalse(p.dead);
	}

	@Test
	public void aShellIsStompedKickedAndThenHurts() {
		play(11, 1, 0);
		Snail snail = first(Snail.class);
		Player p = gs().player;
		put(snail.getX() - 300, 110);
		Game.run(1);
		assertTrue(snail.started);

		// Stomping the snail reports ENEMY_DIE but leaves it on its last animation tile and not
		// sliding.
		assertEquals("ENEMY_DIE", touch(snail, 0, 40, -12, true, false, true));
		assertEquals(snail.getTileCount() - 1, snail.getCurrentTileIndex());
		assertFalse(snail.isSliding);
		// A side touch from 20 to the left kicks the shell: ENEMY_DIE again, now sliding with
		// slideDirection -1.
		assertEquals("ENEMY_DIE", touch(snail, -20, 0, 0, true, false, true));
		assertTrue(snail.isSliding);
		assertEquals(-1, snail.slideDirection);
		// Straight after the kick the same touch is ignored and playerState reads 1.
		assertEquals("NO_COLLISION", touch(snail, -20, 0, 0, true, false, true));
		assertEquals(1, p.playerState);
		// Half a second later the shell moves with positive x velocity and the side touch kills
		// the player, while the snail lives on and the score keeps only the stomp's 100.
		Game.run(0.5f);
		assertTrue(snail.body.getLinearVelocity().x > 0);
		assertEquals("PLAYER_DIE", touch(snail, -20, 0, 0, true, false, true));
		assertEquals(0, p.playerState);
		assertFalse(snail.isDead());
		assertEquals(100, score());
	}

	@Test
	public void deathsAreSafeTwiceAndEachKillCountsOnce() {
		// The first level is opened with play; the following ones are reached with next.
		for (int lvl : new int[] {4, 5, 6, 9}) {
			if (lvl == 4) {
				play(4, 0, 0);
			} else {
				next(lvl);
			}
			int score = score();
			int count = 0;
			for (AnimatedSprite a : all(gs(), new ArrayList<AnimatedSprite>())) {
				if (a instanceof EnemyBase) {
					EnemyBase e = (EnemyBase) a;
					// Both block-hit directions and FinishCollided run on each enemy, so two of
					// the three calls hit an enemy that is already dead.
					e.FinishCollidedFromDestroyableBlock(-1);
					e.FinishCollidedFromDestroyableBlock(1);
					e.FinishCollided();
					count++;
					assertTrue(e.isDead());
				}
			}
			// enemiesKilled must equal the enemy count right away and still after three seconds,
			// and the score must not move.
			assertEquals(count, gs().enemiesKilled);
			Game.run(3);
			assertEquals(count, gs().enemiesKilled);
			assertEquals(score, score());
			for (AnimatedSprite a : all(gs(), new ArrayList<AnimatedSprite>())) {
				// The message names the sprite's kind and the level, so a failure shows which
				// enemy was left visible.
				assertFalse(Game.kind(a) + " of level " + lvl, a instanceof EnemyBase && a.isVisible());
			}
		}
	}
}
