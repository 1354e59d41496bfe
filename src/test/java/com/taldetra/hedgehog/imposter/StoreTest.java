/*
 * Drives the store through the Game harness with taps and drags at fixed screen points, then
 * checks scene names, card titles, toasts and saved preferences. openStore writes the coin balance
 * to the play_games preferences after Game.start and before the menus open, and the first test
 * shows that balance in the store. Private fields of StoreScene and GameScene are read by
 * reflection from the live instances held by ResourcesManager, so renaming those fields breaks
 * these tests.
 */
package com.taldetra.hedgehog.imposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.object.Player;
import com.taldetra.hedgehog.imposter.scene.GameScene;
import com.taldetra.hedgehog.imposter.scene.StoreScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(GameTestRunner.class)
public class StoreTest {
	@Test
	public void storeShowsEveryCardAndTheBalance() {
		openStore(1234);
		assertNotNull(Game.find(Game.text("Coins 1234")));
		assertEquals("[Remove ads, 20 coins, Free coins, Strawberry, Lollipop, Shield, Show hidden\nblocks, 100 coins, 1000 coins, "
				+ "5000 coins, 10000 coins, Unlock\nworld 2, Unlock\nworld 3, Unlock\nworld 4]", titles().toString());
		// Both position checks fit cards 260 apart starting at x 150: here 150 + 13 × 260 = 3530,
		// and in the free-coins list 150 + 5 × 260 = 1450.
		assertEquals(3530, cards().get(13).getX(), 0);
	}

	@Test
	public void freeCoinsModeShowsOnlyTheCoinCards() {
		Game.startLevel(1);
		// Tapping 805,668 during a level opens the store over GameScene with only the coin cards.
		Game.tap(805, 668);
		assertEquals("GameScene > StoreScene", Game.sceneName());
		assertEquals("[20 coins, Free coins, 100 coins, 1000 coins, 5000 coins, 10000 coins]", titles().toString());
		assertEquals(1450, cards().get(5).getX(), 0);
	}

	@Test
	public void draggingScrollsTheCardsBetweenTheirEnds() {
		openStore(0);
		drag(1100, 700);
		// A drag moves the strip by its full length, so 1100 to 700 gives -400.
		assertEquals(-400, strip().getX(), 0);
		drag(1100, 100);
		drag(1100, 100);
		drag(1100, 100);
		// Three more 1000-pixel drags would reach -3400, but the strip stops at -2480, its far
		// end.
		assertEquals(-2480, strip().getX(), 0);
		drag(100, 1100);
		assertEquals(-1480, strip().getX(), 0);
		drag(100, 1100);
		drag(100, 1100);
		// Two drags back would reach 520, but the strip stops at 0.
		assertEquals(0, strip().getX(), 0);
	}

	@Test
	public void buyingWithCoinsTakesThemAndSavesEachItem() {
		openStore(1050);
		// With the strip at -600, card i sits at 150 + 260i - 600, so taps at 330 to 1110 hit
		// cards 3 to 6, which are Strawberry, Lollipop, Shield and Show hidden blocks.
		drag(1100, 500);
		for (float x : new float[] { 330, 590, 850, 1110 }) {
			Game.tap(x, 250);
			Game.run(0.5f);
			assertEquals("Purchase successful", ShadowToast.getTextOfLatestToast());
		}
		assertNotNull(Game.find(Game.text("Coins 0")));
		assertEquals(0, Game.prefs("play_games").getInt("coinsCollectedGP", -1));
		SharedPreferences bought = Game.prefs("in_app_billing_prefs");
		for (String item : new String[] { "mushroom", "flower", "star", "hidden_block" }) {
			assertTrue(item, bought.getBoolean(item, false));
		}
		Game.tap(330, 250);
		assertEquals("Not enough coins", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPressHeldPastItsWindowBuysNothing() {
		openStore(1000);
		// The point 930 is on the Strawberry card (150 + 3 × 260). Holding it for 0.5 s between
		// down and up buys nothing, while Game.tap buys it in the test above.
		Game.down(930, 250);
		Game.run(0.5f);
		Game.up(930, 250);
		Game.run(0.5f);
		assertEquals(1000, Game.prefs("play_games").getInt("coinsCollectedGP", -1));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void paidAndFreeItemsBuyNothingAndTheInviteIsCancelled() {
		openStore(500);
		// Points 150, 410 and 670 are cards 0 to 2, which are Remove ads, 20 coins and Free coins.
		for (float x : new float[] { 150, 410, 670 }) {
			Game.tap(x, 250);
			Game.run(0.5f);
		}
		drag(1100, 400);
		drag(1100, 400);
		// After two -700 drags the strip is at -1400, so x 830 is card 8 (1000 coins) and x 570 is
		// card 7 (100 coins). Only card 7 gives a toast, which reports the cancelled invite.
		Game.tap(830, 250);
		Game.run(0.5f);
		assertEquals(0, ShadowToast.shownToastCount());
		Game.tap(570, 250);
		Game.run(0.5f);
		assertEquals("Error while inviting friend", ShadowToast.getTextOfLatestToast());
		assertEquals(500, Game.prefs("play_games").getInt("coinsCollectedGP", -1));
		// No purchase flag was written at all, not even a false one.
		assertTrue(Game.prefs("in_app_billing_prefs").getAll().isEmpty());
	}

	@Test
	public void cancelClosesTheStore() {
		openStore(0);
		Game.tap(600, 160);
		Game.run(0.5f);
		assertEquals("LevelSelectScene", Game.sceneName());
		assertFalse(ResourcesManager.getInstance().storeOpened);
		assertNull(ResourcesManager.getInstance().storeScene);
		// Level select still takes input after the store closes: tapping a level starts its
		// countdown.
		Game.tap(300, 620);
		Game.run(1);
		assertEquals("GameScene > CountDownScene", Game.sceneName());
	}

	@Test
	public void theNextLevelAppliesEachBoughtItemOnce() {
		Game.start();
		Game.unlockUpTo(2);
		SharedPreferences.Editor bought = Game.prefs("in_app_billing_prefs").edit();
		for (String item : new String[] { "mushroom", "flower", "star", "hidden_block" }) {
			bought.putBoolean(item, true);
		}
		bought.commit();
		Game.run(5);
		Game.tap(700, 200);
		Game.run(2);
		// With levels up to 2 unlocked, 450,620 starts a level, as 300,620 does in
		// cancelClosesTheStore.
		Game.tap(450, 620);
		Game.run(4);
		Player player = ResourcesManager.getInstance().gameScene.player;
		assertEquals(2, player.playerState);
		assertTrue(player.isProtectedByStar());
		List<?> hidden = (List<?>) field(GameScene.class, "hiddenBlocksArray");
		assertTrue(((IEntity) hidden.get(0)).isVisible());
		// Each saved flag is set back to false once the level has applied it, so the next level
		// starts without the item.
		assertTrue(Game.prefs("in_app_billing_prefs").getAll().values().stream().allMatch(Boolean.FALSE::equals));
	}

	/**
	 * 700,200 leads from the main menu to level select and 1080,120 opens the store there, with
	 * Game.run calls between the taps.
	 */
	private static void openStore(int coins) {
		Game.start();
		Game.prefs("play_games").edit().putInt("coinsCollectedGP", coins).commit();
		Game.run(5);
		Game.tap(700, 200);
		Game.run(2);
		Game.tap(1080, 120);
		Game.run(0.5f);
		assertEquals("LevelSelectScene > StoreScene", Game.sceneName());
	}

	/**
	 * Presses at from, moves through the midpoint to to, and releases there, all at y 650. In the
	 * tests above the strip moves by to minus from.
	 */
	private static void drag(float from, float to) {
		Game.down(from, 650);
		Game.move((from + to) / 2, 650);
		Game.move(to, 650);
		Game.up(to, 650);
	}

	private static IEntity strip() {
		return (IEntity) field(StoreScene.class, "entity");
	}

	private static List<IEntity> cards() {
		// Cards are the visible Rectangles whose parent is the scrolling strip, kept in
		// Game.visible() order. strip() is looked up again for every element.
		return Game.visible().stream().filter(e -> e instanceof Rectangle && e.getParent() == strip()).collect(Collectors.toList());
	}

	private static List<String> titles() {
		// Child 1 of each card is taken as its title Text, so a card laid out any other way throws
		// ClassCastException.
		return cards().stream().map(c -> ((Text) c.getChildByIndex(1)).getText().toString()).collect(Collectors.toList());
	}

	private static Object field(Class<?> type, String name) {
		try {
			java.lang.reflect.Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			// Only StoreScene reads from the store instance; any other class reads from gameScene.
			// A missing field becomes an AssertionError, so the test fails.
			return f.get(type == StoreScene.class ? ResourcesManager.getInstance().storeScene : ResourcesManager.getInstance().gameScene);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
