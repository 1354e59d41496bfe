/*
 * Integration tests that start levels through the menus and move the player by teleporting its
 * body. They check stomps, shells, bullets, hazards, boss fights and that every enemy kind starts.
 * Enemies are found by walking the scene's entity tree, and private fields are read by reflection
 * up the class chain. hurtAt makes the player big, parks it high and out of reach until a
 * condition holds, then holds it at a spot. A shrink back to state 0 without dying counts as a
 * hit. next() switches levels the way the level-complete Next button does, without going back to
 * the menus.
 */
package com.taldetra.hedgehog.imposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taldetra.hedgehog.imposter.extras.GameCompleteWindow;
import com.taldetra.hedgehog.imposter.extras.LevelCompleteWindow;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;
import com.taldetra.hedgehog.imposter.object.Player;
import com.taldetra.hedgehog.imposter.object.enemies.*;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(GameTestRunner.class)
public class EnemiesTest {
	/**
	 * Android key code of the Z key, used here to fire.
	 */
	private static final int Z = 54;

	static GameScene gs() {
		return ResourcesManager.getInstance().gameScene;
	}

	/** Starts level lvl from the menus with a saved player state and bullet count. */
	static GameScene play(int lvl, int state, int bullets) {
		Game.start();
		Game.unlockUpTo(lvl);
		// Saved before the level loads so that it starts with this player state and bullet count.
		Game.prefs("levels").edit().putInt("playerState", state).putInt("playerStateInLevel", lvl).putInt("bullets", bullets).commit();
		Game.run(5);
		Game.tap(700, 200);
		Game.run(2);
		// Level buttons sit 5 to a row and 20 to a page: level 11 gives i = 10, which taps (300,
		// 320).
		int i = (lvl - 1) % 20;
		Game.tap(300 + 150 * (i % 5), 620 - 150 * (i / 5));
		Game.run(4);
		return gs();
	}

	/** Goes to level lvl as the level-complete Next button does. */
	static void next(int lvl) {
		ResourcesManager rm = ResourcesManager.getInstance();
		rm.camera.setChaseEntity(null);
		rm.unloadGameTextures();
		gs().unloadScene();
		SceneManager.getInstance().loadGameScene(rm.engine, lvl);
		Game.run(6);
	}

	/**
	 * Depth-first over the entity tree, so first() returns the earliest match in child order.
	 */
	static List<AnimatedSprite> all(IEntity e, List<AnimatedSprite> out) {
		if (e instanceof EnemyBase || e instanceof Chain || e instanceof Fireball) {
			out.add((AnimatedSprite) e);
		}
		for (int i = 0; i < e.getChildCount(); i++) {
			all(e.getChildByIndex(i), out);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	static <T> T first(Class<T> c) {
		for (AnimatedSprite a : all(gs(), new ArrayList<AnimatedSprite>())) {
			if (c.isInstance(a)) {
				return (T) a;
			}
		}
		throw new AssertionError("no " + c.getSimpleName());
	}

	static void put(float x, float y) {
		gs().player.getBody().setTransform(x / 32f, y / 32f, 0);
		gs().player.getBody().setLinearVelocity(0, 0);
	}

	static void drop(float x, float y) {
		put(x, y);
		// Falling at 12 m/s makes the landing count as a stomp.
		gs().player.getBody().setLinearVelocity(0, -12);
	}

	static Object get(Object o, String name) {
		try {
			Class<?> c = o.getClass();
			// Searches declared fields up the superclass chain, so private base-class fields are
			// found too.
			while (true) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int score() {
		return (Integer) get(gs(), "score");
	}

	static void hold(float x, float y, float seconds) {
		// Re-placed every 0.1 s so that gravity and knockback do not move the player away.
		for (float t = 0; t < seconds; t += 0.1f) {
			put(x, y);
			Game.run(0.1f);
		}
	}

	/** Holds a big player at x,y for up to the given seconds; true when it got hurt (shrank). */
	static boolean hurtAt(float x, float y, float seconds) {
		return hurtAt(x, y, seconds, () -> true);
	}

	/** As above, once ready holds: the player waits high in the air, out of reach, until then. */
	static boolean hurtAt(float x, float y, float seconds, BooleanSupplier ready) {
		Player p = gs().player;
		// A big player shrinks on a hit instead of dying, which is what the check below looks for.
		if (p.playerState == 0) {
			p.increasePlayerState(1);
		}
		// Waits 2 s high up and 200 px to the left, then keeps waiting there until ready holds.
		hold(x - 200, 680, 2);
		while (!ready.getAsBoolean()) {
			hold(x - 200, 680, 0.1f);
		}
		for (float t = 0; t < seconds && p.playerState > 0; t += 0.05f) {
			put(x, y);
			Game.run(0.05f);
		}
		// A hit means shrunk to state 0 but still alive.
		return p.playerState == 0 && !p.dead;
	}

	static void awaitGone(IEntity e, float seconds) {
		for (float t = 0; t < seconds && e.isVisible(); t += 0.1f) {
			Game.run(0.1f);
		}
	}

	@Test
	public void touchingAnEnemyHurtsAStompOrTheStarKillsAndAShellIsKicked() {
		play(11, 1, 0);
		Beetle worm = first(Beetle.class);
		Snail snail = first(Snail.class);
		Hedgehog hedgehog = first(Hedgehog.class);
		Player p = gs().player;
		put(hedgehog.getX() - 150, 110);
		Game.run(0.5f);
		put(hedgehog.getX() - 20, hedgehog.getY() + 15);
		Game.run(0.3f);
		assertEquals("touching a hedgehog hurts", 0, p.playerState);
		assertFalse(p.dead);
		hold(snail.getX(), 600, 2);

		drop(snail.getX(), snail.getY() + 60);
		Game.run(0.5f);
		assertEquals(snail.getTileCount() - 1, snail.getCurrentTileIndex());
		// Each stomp scores 100.
		assertEquals(100, score());
		put(snail.getX() + 40, snail.getY() + 15);
		Game.run(0.2f);
		assertTrue("a touched shell slides", snail.isSliding);
		assertTrue(snail.body.getLinearVelocity().x < 0);
		assertFalse(p.dead);

		drop(worm.getX(), worm.getY() + 60);
		Game.run(0.5f);
		assertTrue(worm.isDead());
		assertEquals(200, score());

		p.setProtectedByStar(10);
		put(hedgehog.getX(), hedgehog.getY() + 15);
		Game.run(0.5f);
		assertTrue(hedgehog.isDead());
		assertEquals(300, score());
		// Only the worm and the hedgehog count; the shell was kicked, not killed.
		assertEquals(2, gs().enemiesKilled);
		awaitGone(hedgehog, 3);
		assertFalse("knocked out of the level", hedgehog.isVisible());
	}

	@Test
	public void aKickedShellKnocksOutTheEnemiesItMeets() {
		play(2, 0, 0);
		Turtle turtle = first(Turtle.class);
		Beetle worm = first(Beetle.class);
		put(turtle.getX() + 150, 110);
		Game.run(1.5f);
		drop(turtle.getX(), turtle.getY() + 100);
		Game.run(0.6f);
		assertEquals(turtle.getTileCount() - 1, turtle.getCurrentTileIndex());
		put(turtle.getX() + 40, turtle.getY() + 15);
		Game.run(0.1f);
		assertTrue(turtle.isSliding);
		assertTrue(turtle.getX() > worm.getX());
		Game.run(1.5f);
		assertTrue("the sliding shell knocks out the worm", worm.isDead());
		assertEquals(1, gs().enemiesKilled);
		assertFalse(gs().player.dead);
	}

	@Test
	public void aFlameBulletKillsAnEnemyForAHundredPoints() {
		play(4, 0, 2);
		Beetle worm = first(Beetle.class);
		put(worm.getX() - 300, worm.getY() + 15);
		Game.run(1);
		assertFalse(gs().player.isFlippedHorizontal());
		Game.key(Z, true);
		Game.key(Z, false);
		Game.run(1.5f);
		assertTrue(worm.isDead());
		assertEquals(100, score());
		assertEquals(1, gs().enemiesKilled);
		// One of the two saved bullets is used up.
		assertEquals(1, get(gs(), "bulletCount"));
		awaitGone(worm, 3);
		assertFalse(worm.isVisible());
	}

	@Test
	public void hazardsHurtThePlayer() {
		play(10, 1, 0);
		assertTrue("trap", hurtAt(832, 70, 1));
		Chain chain = first(Chain.class);
		assertTrue("chain", hurtAt(chain.getX() - chain.getWidth() / 2, chain.getY() + 40, 1));
		Fireball fireball = first(Fireball.class);
		assertTrue("fireball", hurtAt(fireball.getX(), 300, 4));
		Saw saw = first(Saw.class);
		assertTrue("saw", hurtAt(saw.getX(), 110, 1));

		next(14);
		Cactus cactus = first(Cactus.class);
		assertTrue("cactus", hurtAt(cactus.getX() - 30, 110, 1, () -> !cactus.isSuspended()));
		Spider spider = first(Spider.class);
		float top = spider.getY() + spider.getHeight() / 2;
		// Waits until the spider is more than 120 px below the anchor, so only the thread is at
		// that height.
		assertTrue("spider's thread", hurtAt(spider.getX(), top + 20, 1, () -> spider.getY() < top - 120));

		next(9);
		Golem_Small snowman = first(Golem_Small.class);
		assertTrue("snowball", hurtAt(snowman.getX() - 250, 110, 5));
		FallingBlockEnemy block = first(FallingBlockEnemy.class);
		assertTrue("falling block", hurtAt(block.getX(), 110, 3));
		// Touched from above, a landed block is ground and does not hurt.
		assertFalse("a landed block is ground", hurtAt(block.getX(), block.getY() + block.getHeight() / 2 + 50, 1.5f));
		Game.run(1);
		assertTrue("standing on it", gs().player.getY() > block.getY() + block.getHeight() / 2);
	}

	@Test
	public void theBossFightStartsWithBossMusicAStoppedClockAndAttacks() {
		play(10, 1, 0);
		ResourcesManager rm = ResourcesManager.getInstance();
		Skeleton boss = first(Skeleton.class);
		put(boss.getX() - 550, 110);
		Game.run(1.2f);
		assertTrue(rm.isBossFight);
		assertTrue(gs().pauseTime);
		assertEquals(rm.boss_music, gs().music);
		assertTrue(rm.boss_music.isPlaying());
		assertEquals(rm.boss1_walk_music, rm.bossFightSound);
		assertTrue(rm.bossFightSound.isPlaying());
		int left = (Integer) get(gs(), "time");
		assertTrue(boss.body.getLinearVelocity().x < 0);
		float x = boss.getX();
		Game.run(2);
		assertTrue(boss.getX() < x);
		assertEquals(0, gs().player.playerState);
		// The level clock stays paused during the fight.
		assertEquals(left, get(gs(), "time"));
	}

	/** Plays the boss level, lets the fight start, leaves the boss one life and shoots it. */
	static void shootBoss(int lvl) {
		play(lvl, 2, 1);
		Skeleton boss = first(Skeleton.class);
		put(boss.getX() - 450, 110);
		Game.run(1);
		// Leaves one life, so a single bullet kills the boss.
		boss.life = 1;
		Game.key(Z, true);
		Game.key(Z, false);
		Game.run(1);
		assertTrue(boss.isDead());
	}

	/**
	 * Looks only at direct children of the scene, unlike all().
	 */
	static <T> T child(Class<T> c) {
		for (int i = 0; i < gs().getChildCount(); i++) {
			if (c.isInstance(gs().getChildByIndex(i))) {
				return c.cast(gs().getChildByIndex(i));
			}
		}
		return null;
	}

	@Test
	public void beatingTheBossUnlocksTheNextWorldAndShowsLevelComplete() {
		shootBoss(20);
		assertFalse(Game.prefs("levels").getBoolean("world_unlocked1", false));
		Game.run(3);
		assertTrue(Game.prefs("levels").getBoolean("world_unlocked1", false));
		assertTrue(gs().levelFinished);
		assertNotNull(child(LevelCompleteWindow.class));
		assertNotNull(Game.find(Game.text("Level complete!")));
		assertTrue(score() > 7000);
	}

	@Test
	public void theLastBossShowsGameCompleteWhoseLevelSelectWorks() throws Exception {
		shootBoss(21);
		OverlayTest.set(gs(), "maximum_score", 1000000);
		Game.run(3);
		assertNotNull(child(GameCompleteWindow.class));
		assertEquals(0, ((TiledSprite) get(child(GameCompleteWindow.class), "star1")).getCurrentTileIndex());
		assertEquals(1, ((TiledSprite) get(child(GameCompleteWindow.class), "star2")).getCurrentTileIndex());
		assertNotNull(Game.find(Game.text("Congratulations!")));
		assertTrue(Game.prefs("levels").getBoolean("world_unlocked2", false));
		Game.tap(100, 600);
		Game.tap(600, 350);
		Game.tap(1100, 100);
		assertEquals("GameScene", Game.sceneName());
		Game.tap(600, 112);
		Game.run(3);
		assertEquals("LevelSelectScene", Game.sceneName());
	}

	@Test
	public void gameCompleteRestartPlaysTheLastLevelAgain() {
		shootBoss(21);
		Game.run(3);
		GameScene old = gs();
		Game.tap(400, 112);
		Game.run(4);
		assertEquals("GameScene", Game.sceneName());
		assertTrue(old != gs());
		assertEquals(21, get(gs(), "currentLevel"));
	}

	/** Holds the protected player in the air beside each enemy of the level; each must start. */
	static void visitAll(int lvl, float fromX) {
		for (AnimatedSprite a : all(gs(), new ArrayList<AnimatedSprite>())) {
			if (a.getX() < fromX) {
				continue;
			}
			boolean started = false;
			// Up to 25 steps of 0.1 s, that is 2.5 s, per enemy; Chain and Fireball report start
			// through their own startedMovement field.
			for (int i = 0; i < 25; i++) {
				gs().player.setProtectedInfinite(true);
				put(a.getX() - 200, 560);
				Game.run(0.1f);
				started |= a instanceof EnemyBase ? ((EnemyBase) a).started || ((EnemyBase) a).isDead() : (Boolean) get(a, "startedMovement");
			}
			assertTrue(Game.kind(a) + " of level " + lvl, started);
		}
	}

	@Test
	public void everyEnemyKindStartsAndRunsBesideThePlayer() {
		play(3, 0, 0);
		visitAll(3, 0);
		for (int lvl : new int[] {4, 5, 6, 13}) {
			next(lvl);
			// Level 5's enemies from x 2624 are in the water area, so the player goes down the
			// pipe first.
			if (lvl == 5) {
				put(1376, 200);
				Game.run(0.5f);
				Game.tap(180, 67);
				Game.run(3);
				assertTrue(gs().player.isSwimming);
			}
			visitAll(lvl, lvl == 5 ? 2624 : 0);
		}
	}

	@Test
	public void everyOtherBossTypeStartsItsFight() {
		// Expected boss life for levels 15 to 19, in order.
		int[] lifes = {8, 12, 8, 8, 8};
		for (int lvl = 15; lvl <= 19; lvl++) {
			if (lvl == 15) {
				play(15, 0, 0);
			} else {
				next(lvl);
			}
			visitAll(lvl, 0);
			Skeleton boss = first(Skeleton.class);
			assertTrue(ResourcesManager.getInstance().isBossFight);
			assertEquals(lifes[lvl - 15], boss.life);
			Game.run(4);
		}
		assertTrue(all(gs(), new ArrayList<AnimatedSprite>()).stream().anyMatch(a -> a instanceof BossBone));
	}

	@Test
	public void aKickedShellOrTheStarTakesOneLifeOffTheBossThatThenEndsTheLevel() {
		play(15, 2, 0);
		Snail snail = first(Snail.class);
		Skeleton boss = first(Skeleton.class);
		gs().player.setProtectedInfinite(true);
		hold(snail.getX(), 600, 2);
		drop(snail.getX(), snail.getY() + 60);
		Game.run(0.5f);
		hold(boss.getX() - 300, 680, 1.5f);
		boss.life = 2;
		put(snail.getX() - 40, snail.getY() + 15);
		Game.run(0.2f);
		assertTrue(snail.body.getLinearVelocity().x > 0);
		// Waits up to 12 s for the shell to reach the boss.
		for (float t = 0; t < 12 && boss.life == 2; t += 0.1f) {
			hold(snail.getX() - 300, 680, 0.1f);
		}
		Game.run(0.3f);
		assertEquals("the shell takes one life", 1, boss.life);
		assertFalse(boss.isDead());
		// The shell's hit cost the boss a life but did not count as a kill.
		assertEquals(0, gs().enemiesKilled);

		hold(boss.getX() - 300, 680, 1);
		gs().player.setProtectedByStar(10);
		put(boss.getX(), boss.getY() + 15);
		Game.run(0.5f);
		assertTrue(boss.isDead());
		Game.run(3);
		assertTrue(Game.prefs("levels").getBoolean("world_unlocked1", false));
		assertNotNull(child(LevelCompleteWindow.class));
	}
}
