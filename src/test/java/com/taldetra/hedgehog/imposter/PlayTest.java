/*
 * Plays single game mechanics on real levels: moving, jumping, shooting, pickups, blocks,
 * platforms, damage, time-outs and finishing. Input goes through Game taps, presses and key events
 * at fixed screen positions. The player is often teleported with setTransform, and each teleport
 * is followed by a short run so physics settles. saved seeds the "levels" preferences before a
 * level starts, so the level begins with a chosen power state and bullet count. get and set reach
 * private GameScene fields.
 */
package com.taldetra.hedgehog.imposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.object.BlockBase;
import com.taldetra.hedgehog.imposter.object.BlockBonus;
import com.taldetra.hedgehog.imposter.object.DestroyableBlock;
import com.taldetra.hedgehog.imposter.object.FlameBullet;
import com.taldetra.hedgehog.imposter.object.Player;
import com.taldetra.hedgehog.imposter.object.StandDestroyableBlock;
import com.taldetra.hedgehog.imposter.object.bonus.Coin;
import com.taldetra.hedgehog.imposter.object.bonus.Diamond;
import com.taldetra.hedgehog.imposter.object.bonus.Flower_shot;
import com.taldetra.hedgehog.imposter.object.bonus.Mushroom;
import com.taldetra.hedgehog.imposter.object.bonus.Star;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(GameTestRunner.class)
public class PlayTest {
	/** Centres of the jump and shoot arrows on the tilted pad. */
	static final float JUMP_X = 1103, JUMP_Y = 223, SHOT_X = 976, SHOT_Y = 96;

	static GameScene scene() {
		return ResourcesManager.getInstance().gameScene;
	}

	static Player player() {
		return scene().player;
	}

	/** Saved progress as a finished earlier level leaves it, written before the game starts. */
	static void saved(int playerState, int inLevel, int bullets) {
		// This writes through the application's preferences directly, so it works before
		// Game.start. It only takes effect if it runs before the level loads.
		RuntimeEnvironment.getApplication().getSharedPreferences("levels", 0).edit().putInt("playerState", playerState)
				.putInt("playerStateInLevel", inLevel).putInt("bullets", bullets).commit();
	}

	static void put(float x, float y) {
		// Positions are given in pixels and divided by 32 into physics units. The 0.6 run lets the
		// body settle, and lets any touched item react, before the caller checks.
		player().getBody().setTransform(x / 32f, y / 32f, 0);
		Game.run(0.6f);
	}

	static void jump(float hold) {
		Game.down(JUMP_X, JUMP_Y);
		Game.run(hold);
		Game.up(JUMP_X, JUMP_Y);
		// The 1.2 after release gives the jump time to come down again.
		Game.run(1.2f);
	}

	/** Jumps from the ground under the block centred at x. */
	static void hitFromBelow(float x) {
		// Height 110 is the ground used across these tests. A short 0.05 press gives a small jump
		// that reaches a block just above the player.
		put(x, 110);
		jump(0.05f);
	}

	/** Keeps the player just above the (moving) item until it is taken. */
	static void touch(IEntity item) {
		// The first 0.8 lets the item come out of its block before the chase starts.
		Game.run(0.8f);
		for (int i = 0; i < 20 && item.isVisible(); i++) {
			// The item may keep moving, so the player is set 10 pixels above its current position
			// each step. This repeats up to 20 times, until the item is hidden.
			player().getBody().setTransform(item.getX() / 32f, (item.getY() + 10) / 32f, 0);
			Game.run(0.05f);
		}
	}

	/** A private field of the game scene. */
	static Object get(String name) {
		try {
			// Only fields declared on GameScene itself are found here; inherited fields are not
			// searched.
			Field f = GameScene.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(scene());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(String name, Object value) {
		try {
			Field f = GameScene.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(scene(), value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int score() {
		return (Integer) get("score");
	}

	static IEntity first(Class<?> type) {
		return Game.find(type::isInstance);
	}

	static BlockBase block(float x) {
		// The x must be exactly equal, so callers pass block centres such as 416 or 544. The
		// result is null if no block has that x.
		return (BlockBase) Game.find(e -> e instanceof BlockBase && e.getX() == x);
	}

	static int flying() {
		int n = 0;
		for (IEntity e : Game.visible()) {
			// A bullet counts as flying only while it is visible and its physics body is still
			// active.
			n += e instanceof FlameBullet && ((FlameBullet) e).body.isActive() ? 1 : 0;
		}
		return n;
	}

	static String text(String start) {
		IEntity e = Game.find(Game.text(start));
		// Returns the full text, including the part after the prefix, or null when no matching
		// text is shown.
		return e == null ? null : ((Text) e).getText().toString();
	}

	@Test
	public void j23LevelStartsWithLoadingCountdownAndSavedPowerAndBullets() {
		saved(2, 1, 5);
		Game.start();
		Game.unlockUpTo(2);
		Game.run(5);
		// These taps walk the menus to level 2. The next check has to catch the short LoadingScene
		// before the countdown replaces it.
		Game.tap(700, 200);
		Game.run(2);
		Game.tap(450, 620);
		assertEquals("LoadingScene", Game.sceneName());
		Game.run(0.5f);
		assertEquals("GameScene > CountDownScene", Game.sceneName());
		assertNotNull(Game.find(Game.text("Level 2")));
		assertFalse(scene().gameStarted);
		// During the countdown the HUD sits at y -2000 and play has not started. After 3 more,
		// both are back to normal.
		assertEquals(-2000, Game.engine().getCamera().getHUD().getY(), 0);
		Game.run(3);
		assertEquals("GameScene", Game.sceneName());
		assertTrue(scene().gameStarted);
		assertEquals(0, Game.engine().getCamera().getHUD().getY(), 0);
		assertEquals(2, player().playerState);
		assertEquals(5, get("bulletCount"));
	}

	@Test
	public void j24RunLeftOnThePadAndKeyA() {
		Game.startLevel(1);
		put(600, 110);
		Game.down(100, 150);
		Game.run(0.5f);
		assertTrue(player().getX() < 500);
		assertTrue(player().isFlippedHorizontal());
		Game.up(100, 150);
		Game.run(0.2f);
		// Releasing the pad must bring horizontal speed back to exactly 0, with no slide.
		assertEquals(0, player().getBody().getLinearVelocity().x, 0.01);
		float x = player().getX();
		// Key code 32 moves right and 29 moves left, which matches Android's D and A key codes.
		Game.key(29, true);
		Game.run(0.3f);
		assertTrue(player().getX() < x - 50);
		Game.key(29, false);
		Game.run(0.2f);
		assertEquals(0, player().getBody().getLinearVelocity().x, 0.01);
	}

	@Test
	public void j25RunRightOnThePadAndKeyDAndTheViewFollows() {
		Game.startLevel(1);
		Game.down(300, 150);
		Game.run(2);
		assertTrue(player().getX() > 700);
		assertFalse(player().isFlippedHorizontal());
		// The camera's left bound trails the player by about 600 pixels, within 20.
		assertEquals(player().getX() - 600, ((BoundCamera) Game.engine().getCamera()).getBoundsXMin(), 20);
		Game.up(300, 150);
		Game.run(0.2f);
		float x = player().getX();
		Game.key(32, true);
		Game.run(0.3f);
		assertTrue(player().getX() > x + 50);
		Game.key(32, false);
		Game.run(0.2f);
		assertEquals(0, player().getBody().getLinearVelocity().x, 0.01);
	}

	@Test
	public void j26JumpHeldGoesHigher() {
		Game.startLevel(1);
		float[] rise = new float[2];
		for (int i = 0; i < 2; i++) {
			put(250, 110);
			float y0 = player().getY();
			Game.down(JUMP_X, JUMP_Y);
			for (int t = 0; t < 60; t++) {
				// The first pass releases after 2 frames of 1/60 and the second after 30. Each
				// records its highest rise over 60 frames.
				if (t == (i == 0 ? 2 : 30)) {
					Game.up(JUMP_X, JUMP_Y);
				}
				Game.run(1 / 60f);
				rise[i] = Math.max(rise[i], player().getY() - y0);
			}
		}
		assertTrue(rise[0] > 80);
		// A long hold must rise more than 80 pixels above a short tap, which itself rises more
		// than 80.
		assertTrue(rise[1] > rise[0] + 80);
	}

	@Test
	public void j27ShootFlameBulletsRunFastAndKeyF() {
		// Saved state 2 with 2 bullets gives fire power and exactly enough bullets for the count
		// to reach 0 below.
		saved(2, 1, 2);
		Game.startLevel(1);
		Game.down(SHOT_X, SHOT_Y);
		Game.run(0.1f);
		FlameBullet bullet = (FlameBullet) first(FlameBullet.class);
		assertNotNull(bullet);
		// The bullet flies at about 25 physics units per step of time along x, and its rotation
		// changes while it flies.
		assertEquals(25, bullet.body.getLinearVelocity().x, 0.5);
		float turn = bullet.getRotation();
		Game.run(0.1f);
		assertTrue(bullet.getRotation() != turn);
		assertEquals(1, get("bulletCount"));
		Game.run(0.7f);
		// After the shoot button has been held for about 0.9, the move speed is 2.
		assertEquals(2, player().getMoveSpeed());
		Game.up(SHOT_X, SHOT_Y);
		Game.key(54, true);
		Game.key(54, false);
		// The key shot takes effect at once, with no run needed, and uses up the second bullet.
		assertEquals(0, get("bulletCount"));
		assertEquals(2, flying());
		Game.key(54, true);
		Game.key(54, false);
		// With the count at 0, a further key shot adds no third bullet.
		assertEquals(2, flying());
	}

	@Test
	public void j28DownArrowSquats() {
		Game.startLevel(1);
		Game.down(180, 67);
		// Holding the down arrow shows tile 32, and releasing it returns the player to tile 0.
		assertEquals(32, player().getCurrentTileIndex());
		Game.up(180, 67);
		assertEquals(0, player().getCurrentTileIndex());
	}

	@Test
	public void j30HudTextsFollowPlay() {
		Game.start();
		// The coins shown on the HUD come from the stored coinsCollectedGP total, not from the
		// level's own count.
		Game.prefs("play_games").edit().putInt("coinsCollectedGP", 7).commit();
		Game.unlockUpTo(1);
		Game.run(5);
		Game.tap(700, 200);
		Game.run(2);
		Game.tap(300, 620);
		Game.run(4);
		assertEquals("Coins\n7", text("Coins"));
		Game.run(2);
		// After running 2, the HUD time shows one more than the field holds.
		assertEquals("Time\n" + ((Integer) get("time") + 1), text("Time"));
		// The two strings compare digit by digit here, so this holds while the displayed time is
		// below 397.
		assertTrue(text("Time").compareTo("Time\n397") < 0);
		Game.down(300, 150);
		Game.run(1.2f);
		// Running right for 1.2 scores 200 on level 1.
		assertEquals("Score\n200", text("Score"));
	}

	@Test
	public void j34MapCoinAddsScoreNotWallet() {
		Game.startLevel(1);
		Coin coin = (Coin) first(Coin.class);
		put(coin.getX(), 110);
		assertFalse(coin.isVisible());
		// A map coin adds 50 to the score but leaves the level's coin count at 0.
		assertEquals(50, score());
		assertEquals(0, scene().coinsCollected);
	}

	@Test
	public void j35CoinBlockPaysUntilItsWindowCloses() {
		Game.startLevel(2);
		BlockBase block = block(416);
		hitFromBelow(416);
		// Two quick hits pay 2 coins. After waiting 3, only one of the next two hits pays, giving
		// 3 coins worth 3 × 50 = 150.
		hitFromBelow(416);
		assertEquals(2, scene().coinsCollected);
		Game.run(3);
		hitFromBelow(416);
		hitFromBelow(416);
		assertEquals(3, scene().coinsCollected);
		// Tile 1 is the block's look once it has stopped paying.
		assertEquals(1, block.getCurrentTileIndex());
		assertEquals(150, score());
		assertEquals("Coins\n3", text("Coins"));
	}

	@Test
	public void j36MushroomGrowsThePlayer() {
		Game.startLevel(2);
		hitFromBelow(480);
		Mushroom mushroom = (Mushroom) first(Mushroom.class);
		assertNotNull(mushroom);
		touch(mushroom);
		assertEquals(1, player().playerState);
		// The mushroom grows a small player to state 1, refills the bullet count to 10 and adds
		// 100.
		assertEquals(10, get("bulletCount"));
		assertEquals(100, score());
	}

	@Test
	public void j36AMushroomBumpedOnItsRightHalfHopsRight() {
		Game.startLevel(2);
		put(480, 110);
		Game.tap(JUMP_X, JUMP_Y);
		Game.run(1);
		Mushroom mushroom = (Mushroom) first(Mushroom.class);
		// The mushroom slides right for up to 120 frames until it is above the block centred at
		// 544. The player is then put under that block.
		for (int i = 0; i < 120 && mushroom.getX() < 544; i++) {
			Game.run(1 / 60f);
		}
		player().getBody().setTransform(544 / 32f, 110 / 32f, 0);
		Game.run(0.1f);
		float x = mushroom.getX(), y = mushroom.getY(), top = y;
		Game.tap(JUMP_X, JUMP_Y);
		for (int i = 0; i < 40; i++) {
			Game.run(1 / 60f);
			top = Math.max(top, mushroom.getY());
		}
		// The bump must lift the mushroom more than 30 pixels within 40 frames, and push it
		// further right.
		assertTrue("hops", top > y + 30);
		assertTrue(mushroom.getX() > x);
	}

	@Test
	public void j37FlowerGivesFirePower() {
		// A big player gets the flower from the block at 480 where a small player would get the
		// mushroom.
		saved(1, 1, 0);
		Game.startLevel(2);
		hitFromBelow(480);
		Flower_shot flower = (Flower_shot) first(Flower_shot.class);
		assertNotNull(flower);
		touch(flower);
		assertEquals(2, player().playerState);
		assertEquals(10, get("bulletCount"));
	}

	@Test
	public void j38StarProtects() {
		Game.startLevel(3);
		hitFromBelow(512);
		Star star = (Star) first(Star.class);
		assertNotNull(star);
		touch(star);
		// On level 3 the block at 512 gives the star, worth 250 points.
		assertTrue(player().isProtectedByStar());
		assertEquals(250, score());
	}

	@Test
	public void j38TheStarsEndStopsItsMusic() {
		Game.startLevel(1);
		player().setProtectedByStar(10);
		Game.run(4);
		assertFalse(player().isProtectedByStar());
		// When protection ends, the star music must stop and the level music be playing again.
		assertFalse(ResourcesManager.getInstance().star_music.isPlaying());
		assertTrue(scene().music.isPlaying());
	}

	@Test
	public void j38ASecondStarProtectsUntilItsOwnEnd() {
		Game.startLevel(1);
		player().setProtectedByStar(10);
		Game.run(2);
		// The second star is set after 2 of the first. The player is still protected at 4 and no
		// longer protected at 6.
		player().setProtectedByStar(10);
		Game.run(2);
		assertTrue(player().isProtectedByStar());
		Game.run(2);
		assertFalse(player().isProtectedByStar());
	}

	@Test
	public void j39DiamondScores() {
		Game.startLevel(2);
		hitFromBelow(608);
		Diamond diamond = (Diamond) first(Diamond.class);
		assertNotNull(diamond);
		touch(diamond);
		// The diamond from the block at 608 is worth 350.
		assertEquals(350, score());
	}

	@Test
	public void j43BigPlayerBreaksABrick() {
		saved(1, 1, 0);
		Game.startLevel(1);
		DestroyableBlock brick = (DestroyableBlock) first(DestroyableBlock.class);
		hitFromBelow(704);
		assertFalse(brick.isVisible());
		assertEquals(1, scene().blockDestroyed);
		// Breaking a brick counts one destroyed block and adds 10.
		assertEquals(10, score());
	}

	@Test
	public void j44StandOnBlockCrumbles() {
		Game.startLevel(4);
		StandDestroyableBlock block = (StandDestroyableBlock) Game.find(e -> e instanceof StandDestroyableBlock && e.getX() == 1376);
		// Standing 130 high on this block starts its crumble, shown as a tile index above 0. After
		// 1.5 it is gone and the player has fallen.
		put(1376, 130);
		assertTrue(block.getCurrentTileIndex() > 0);
		Game.run(1.5f);
		assertFalse(block.isVisible());
		assertTrue(player().getY() < 0 || player().dead);
	}

	@Test
	public void j45BonusBlockGivesOnce() {
		Game.startLevel(1);
		BlockBonus block = (BlockBonus) first(BlockBonus.class);
		hitFromBelow(640);
		// Tile 5 is the used look. The second hit pays no second coin, and the single coin is
		// worth 50.
		assertEquals(5, block.getCurrentTileIndex());
		assertEquals(1, scene().coinsCollected);
		hitFromBelow(640);
		assertEquals(1, scene().coinsCollected);
		assertEquals(50, score());
	}

	@Test
	public void j46HiddenBlockAppears() {
		Game.startLevel(2);
		assertNull(block(1440));
		hitFromBelow(1440);
		assertNotNull(block(1440));
		assertEquals(1, scene().coinsCollected);
		// Revealing the hidden block pays one coin and counts one hidden block.
		assertEquals(1, scene().hiddenBlocksFound);
	}

	@Test
	public void j51TrampolineLaunches() {
		Game.startLevel(7);
		// Dropping from 250 onto the trampoline at 576 must lift the player above 450 within 60
		// frames of 1/30.
		put(576, 250);
		float top = 0;
		for (int t = 0; t < 60; t++) {
			Game.run(1 / 30f);
			top = Math.max(top, player().getY());
		}
		assertTrue(top > 450);
	}

	@Test
	public void j52EveryPlatformKindMoves() {
		Game.startLevel(4);
		// Levels up to 9 are unlocked so that level() can select 7 and 9 later in this test.
		Game.unlockUpTo(9);
		IEntity horizontal = platform("MovingPlatform", 0), vertical = platform("MovingPlatform", 1);
		IEntity gravity = platform("MovingPlatform", 2);
		put(1950, 110);
		assertTrue(moves(horizontal) && moves(vertical));
		put(3056, 200);
		// The third platform on level 4 only moves once the player stands on it at 3056. It then
		// drops below 90.
		assertTrue(gravity.getY() < 90);
		level(7);
		IEntity multiple = platform("MultipleVerticalPlatform", 0), zigzag = platform("Platform_ZigZag", 0);
		put(1500, 110);
		assertTrue(moves(multiple) && moves(zigzag));
		level(9);
		IEntity motor = platform("PlatformMotor", 0), big = platform("PlatformMotorBig", 0);
		put(2230, 250);
		assertTrue(motor.getRotation() != 0);
		assertTrue(moves(big));
	}

	static IEntity platform(String kind, int i) {
		// Returns the i-th visible entity whose Game.kind equals kind. It throws
		// NoSuchElementException if there are fewer.
		return Game.visible().stream().filter(e -> Game.kind(e).equals(kind)).skip(i).findFirst().get();
	}

	static boolean moves(IEntity e) {
		float x = e.getX(), y = e.getY();
		Game.run(1);
		// An entity counts as moving when its x and y shift by more than 20 pixels in total over
		// 1.
		return Math.abs(e.getX() - x) + Math.abs(e.getY() - y) > 20;
	}

	/** Leaves the level through the pause or game-over screen and plays level lvl of the first world. */
	static void level(int lvl) {
		// A dead player is taken through the game-over screen's level-select button. A live one
		// goes through pause and its level-select button.
		if (player().dead) {
			Game.run(3);
			Game.tap(720, 232);
		} else {
			Game.tap(80, 650);
			Game.run(1.5f);
			Game.tap(800, 102);
		}
		Game.run(2);
		// Level buttons sit in rows of 5, 150 pixels apart. For lvl 7: (7 - 1) % 5 = 1 gives x
		// 450, and (7 - 1) / 5 = 1 gives y 470.
		Game.tap(300 + 150 * ((lvl - 1) % 5), 620 - 150 * ((lvl - 1) / 5));
		Game.run(4);
	}

	@Test
	public void j59HitShrinksTheBigPlayer() {
		saved(1, 1, 0);
		Game.startLevel(1);
		put(730, 300);
		// The player falls from 730,300 into a hazard. The loop polls up to 60 times at 1/20 until
		// the state drops.
		for (int t = 0; t < 60 && player().playerState > 0; t++) {
			Game.run(1 / 20f);
		}
		assertEquals(0, player().playerState);
		// The hit shrinks the player to 0 and leaves them briefly protected instead of killing
		// them.
		assertTrue(player().isProtected());
		assertFalse(player().dead);
	}

	@Test
	public void j60TimeRunsDownHurriesAndTimesOut() {
		Game.startLevel(1);
		set("time", 52);
		// From a time of 52, the warning appears within 1.5. About 26 more runs the clock out.
		Game.run(1.5f);
		assertNotNull(Game.find(Game.text("Hurry up!")));
		Game.run(26);
		assertTrue(player().dead);
		Game.run(3);
		assertEquals("GameScene > GameOverScene", Game.sceneName());
		assertNotNull(Game.find(Game.text("Time is up!")));
	}

	@Test
	public void j61FallLeadsToGameOver() {
		saved(1, 1, 4);
		Game.startLevel(1);
		put(1120, 200);
		Game.run(3);
		assertEquals("GameScene > GameOverScene", Game.sceneName());
		assertNotNull(Game.find(Game.text("Game over")));
		// A fall that ends the game resets the saved power state and the bullets to 0, despite the
		// saved values of 1 and 4.
		assertEquals(0, Game.prefs("levels").getInt("playerState", -1));
		assertEquals(0, Game.prefs("levels").getInt("bullets", -1));
	}

	@Test
	public void j62Level1FinishedByRunningAndJumping() {
		Game.startLevel(1);
		Game.key(32, true);
		// The player runs right one frame at a time until x 1030, then a jump held for 0.3 reaches
		// the flag.
		while (player().getX() < 1030) {
			Game.run(1 / 60f);
		}
		Game.down(JUMP_X, JUMP_Y);
		Game.run(0.3f);
		Game.up(JUMP_X, JUMP_Y);
		Game.run(1);
		assertTrue(scene().levelFinished);
		Game.run(8);
		assertNotNull(Game.find(Game.text("Level complete!")));
		SharedPreferences levels = Game.prefs("levels");
		// The big state reached during the level is saved as playerStateInLevel, and the stored
		// entry begins with the final score.
		assertEquals(1, levels.getInt("playerStateInLevel", 0));
		assertTrue(levels.getString("points0", "").startsWith(score() + ","));
	}
}
