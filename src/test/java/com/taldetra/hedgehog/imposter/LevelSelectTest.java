/*
 * Drives the level select screen from the main menu through Game: lock and star tiles, castles,
 * page arrows, back, the store, the unlock that follows beating a boss, and a purchased world. The
 * helpers work out where a level's button sits, at five per row, 150 apart and pages 1200 wide,
 * and read private fields of the current scene through reflection.
 */
package com.taldetra.hedgehog.imposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.manager.SceneManager;
import com.taldetra.hedgehog.imposter.object.enemies.Skeleton;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class LevelSelectTest {
	@Test
	public void levelSelectShowsTwoWorldsLocksStarsAndCastles() {
		Game.start();
		// Nineteen saved entries finish levels 1 to 19, and the first three carry second values 1,
		// 2 and 3.
		Game.prefs("levels").edit().putString("points0", "9,1;9,2;9,3;" + "9,1;".repeat(16)).commit();
		openLevelSelect();
		assertEquals("LevelSelectScene", Game.sceneName());
		assertEquals(21, Game.visible().stream().filter(Game.asset("level_button.png")).count());
		// Level 20 is open (tile 0) while level 21 on the second page shows tile 2.
		assertEquals(0, tile(level(20)));
		assertEquals(2, tile(level(21)));
		// The second values 1, 2 and 3 show as star tiles 0, 1 and 2; level 20, not yet finished,
		// has no stars.
		assertEquals(0, tile(at("stars.png", 1, -50)));
		assertEquals(1, tile(at("stars.png", 2, -50)));
		assertEquals(2, tile(at("stars.png", 3, -50)));
		assertNull(at("stars.png", 20, -50));
		assertNotNull(at("castle.png", 10, 0));
		assertNotNull(at("castle.png", 20, 0));
		// No label reads "10" while "19" is shown, and the second page carries the heading "21 -
		// 40".
		assertNull(Game.find(Game.text("10")));
		assertNotNull(Game.find(Game.text("19")));
		assertNotNull(Game.find(Game.text("21 - 40")));
		assertEquals(0, world());
	}

	@Test
	public void tappingAnOpenLevelStartsItAndALockedOneDoesNothing() {
		Game.start();
		openLevelSelect();
		// With no saved progress, tapping level 2's slot leaves the screen as it was.
		Game.tap(450, 620);
		Game.run(1);
		assertEquals("LevelSelectScene", Game.sceneName());
		// Level 1's slot goes through LoadingScene to the game with its countdown child, which
		// finishes within three more seconds.
		Game.tap(300, 620);
		assertEquals("LoadingScene", Game.sceneName());
		assertNotNull(Game.find(Game.text("Loading...")));
		Game.run(0.5f);
		assertEquals("GameScene > CountDownScene", Game.sceneName());
		assertNotNull(Game.find(Game.text("Level 1")));
		Game.run(3);
		assertEquals("GameScene", Game.sceneName());
		assertTrue(ResourcesManager.getInstance().gameScene.gameStarted);
	}

	@Test
	public void arrowsTurnTheWorldPages() {
		Game.start();
		openLevelSelect();
		// The right arrow slides the page holder to -1200 and the background to 1225, that is 2475
		// - 1250.
		Game.tap(1120, 370);
		Game.run(0.5f);
		assertEquals(1, world());
		assertEquals(-1200, ((IEntity) field(Game.current(), "entity")).getX(), 0.5f);
		assertEquals(2475 - 1250, ((IEntity) field(Game.current(), "bg")).getX(), 0.5f);
		Game.tap(80, 370);
		Game.run(0.5f);
		assertEquals(0, world());
		assertEquals(0, ((IEntity) field(Game.current(), "entity")).getX(), 0.5f);
		// A tap on the incoming page's arrow while the slide still runs does not page again.
		Game.tap(1120, 370);
		Game.run(0.1f);
		Game.tap(80, 370);
		Game.run(0.5f);
		assertEquals(1, world());
		assertEquals(-1200, ((IEntity) field(Game.current(), "entity")).getX(), 0.5f);
	}

	@Test
	public void backButtonAndBackKeyReturnToTheMenuWhosePlayWorksAgain() {
		Game.start();
		openLevelSelect();
		// The on-screen back button returns to the menu; play then works again, the back key does
		// the same, and a level still starts afterwards.
		Game.tap(120, 120);
		Game.run(1);
		assertEquals("MainMenuScene > MenuScene", Game.sceneName());
		Game.tap(700, 200);
		Game.run(2);
		assertEquals("LevelSelectScene", Game.sceneName());
		Game.back();
		Game.run(1);
		assertEquals("MainMenuScene > MenuScene", Game.sceneName());
		Game.tap(700, 200);
		Game.run(2);
		assertEquals("LevelSelectScene", Game.sceneName());
		Game.tap(300, 620);
		Game.run(1);
		assertEquals("GameScene > CountDownScene", Game.sceneName());
	}

	@Test
	public void storeButtonOpensTheStoreOverLevelSelect() {
		Game.start();
		openLevelSelect();
		// The store opens as a child of level select, and a tap on level 1's slot behind it starts
		// nothing.
		Game.tap(1080, 120);
		Game.run(0.5f);
		assertEquals("LevelSelectScene > StoreScene", Game.sceneName());
		Game.tap(300, 620);
		Game.run(1);
		assertEquals("LevelSelectScene > StoreScene", Game.sceneName());
	}

	@Test
	public void beatingTheBossOpensTheNextLevelAndTheNextWorld() {
		Game.startLevel(10);
		// The body position is set in pixels divided by 32, placing the player near x 2600 and y
		// 200.
		ResourcesManager.getInstance().gameScene.player.getBody().setTransform(2600 / 32f, 200 / 32f, 0);
		Game.run(2);
		Skeleton boss = (Skeleton) Game.find(e -> e instanceof Skeleton);
		// With life at 1, the single ManageCollision call is expected to finish the boss.
		boss.life = 1;
		boss.ManageCollision();
		Game.run(10);
		// After the ten seconds, a tap at 600,187 leads back to level select.
		Game.tap(600, 187);
		Game.run(2);
		assertEquals("LevelSelectScene", Game.sceneName());
		// Level 11 opens and level 10 gains stars; on the next page the first slot starts Level
		// 21, and the loading scene's background shows the second world's offset.
		assertEquals(0, tile(level(11)));
		assertNotNull(at("stars.png", 10, -50));
		Game.tap(1120, 370);
		Game.run(0.5f);
		Game.tap(300, 620);
		Game.run(1);
		assertEquals("GameScene > CountDownScene", Game.sceneName());
		assertNotNull(Game.find(Game.text("Level 21")));
		assertEquals(2475 - 1250, ((IEntity) field(SceneManager.getInstance().loadingScene, "bg")).getX(), 0);
	}

	@Test
	public void worldTwoOpensByPurchaseAndThePageFollowsProgress() {
		Game.start();
		// All twenty first-world levels are finished, so the page opens on world 1 but level 21
		// stays locked and a tap does nothing.
		Game.prefs("levels").edit().putString("points0", "9,1;".repeat(20)).commit();
		openLevelSelect();
		assertEquals(1, world());
		assertEquals(-1200, ((IEntity) field(Game.current(), "entity")).getX(), 0);
		assertEquals(2, tile(level(21)));
		Game.tap(300, 620);
		Game.run(1);
		assertEquals("LevelSelectScene", Game.sceneName());
		// The purchase flag is stored under in_app_billing_prefs. After reopening, the forced page
		// 0 is shown, the request resets to -1 and level 21 is open.
		Game.prefs("in_app_billing_prefs").edit().putBoolean("world_unlocked1", true).commit();
		ResourcesManager.getInstance().setLevelSelectWorld = 0;
		Game.back();
		Game.run(1);
		Game.tap(700, 200);
		Game.run(2);
		assertEquals(0, world());
		assertEquals(-1, ResourcesManager.getInstance().setLevelSelectWorld);
		assertEquals(0, tile(level(21)));
	}

	private static void openLevelSelect() {
		Game.run(5);
		Game.tap(700, 200);
		Game.run(2);
	}

	private static IEntity level(int n) {
		return at("level_button.png", n, 0);
	}

	/** The sprite of the asset placed at level n's button, moved by dy. */
	private static IEntity at(String asset, int n, float dy) {
		// Level 21 gives w 1 and i 0, so x is 1500 and y is 620 + dy; matching uses exact float
		// equality.
		int w = (n - 1) / 20, i = (n - 1) % 20;
		float x = 300 + 150 * (i % 5) + 1200 * w, y = 620 - 150 * (i / 5) + dy;
		return Game.find(Game.asset(asset).and(e -> e.getX() == x && e.getY() == y));
	}

	private static int tile(IEntity e) {
		return ((TiledSprite) e).getCurrentTileIndex();
	}

	private static int world() {
		// The cast assumes currentWorld holds an int.
		return (Integer) field(Game.current(), "currentWorld");
	}

	private static Object field(Object o, String name) {
		try {
			// getDeclaredField only sees fields declared on the object's own class, not inherited
			// ones.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
