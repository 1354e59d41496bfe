/*
 * Drives the screens laid over a running level: pause, game over, level complete, store, the rate
 * prompt and the Play Games buttons. Static helpers set up each state; other test classes reuse
 * them. scene() always reads the current GameScene from ResourcesManager, so a test that restarts
 * a level must call it again rather than keep an old reference. Private fields are read and
 * written by reflection. Ads, Play Games sign-in and dialogs are observed through test switches
 * and Robolectric shadows.
 */
package com.taldetra.hedgehog.imposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.taldetra.hedgehog.imposter.manager.AdManager;
import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import java.lang.reflect.Field;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(GameTestRunner.class)
public class OverlayTest {
	static GameScene scene() {
		return ResourcesManager.getInstance().gameScene;
	}

	static Object get(Object o, String name) {
		// Given a Class, the loop reads a static field. Otherwise it reads an instance field,
		// walking up through superclasses until a declared field with this name is found.
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				// A missing name is not an error at a single level, because the loop goes on to
				// the superclass. Only running past Object fails, naming the field.
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(name);
	}

	static void set(Object o, String name, Object value) throws Exception {
		// Unlike get, this only looks at fields declared on the object's own class. An inherited
		// field therefore throws NoSuchFieldException to the caller.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	static float hudY() {
		return Game.engine().getCamera().getHUD().getY();
	}

	static void moveTo(float x, float y) {
		// The physics body works in units of 32 pixels, so pixel positions are divided by 32
		// before the teleport.
		scene().player.getBody().setTransform(x / 32f, y / 32f, 0);
	}

	/** Plays level 1 from just before its flag until the flag is reached. */
	static void reachFlag() {
		Game.startLevel(1);
		// The player is placed 60 pixels left of the flag pole at height 160, and key 32 then
		// holds movement toward it.
		moveTo(Game.find(Game.asset("flag_pole.png")).getX() - 60, 160);
		Game.key(32, true);
		// The loop gives up after 100 steps of 0.1, so the assertion below fails if the flag is
		// never reached.
		for (int i = 0; i < 100 && !scene().levelFinished; i++) {
			Game.run(0.1f);
		}
		assertTrue(scene().levelFinished);
	}

	/** Reaches the flag and lets the level-complete window open and arm its buttons. */
	static void finishLevel() {
		reachFlag();
		// Running 9 more gives the window time to open. Taps made before this would not reach its
		// buttons.
		Game.run(9);
	}

	static void die() {
		Game.startLevel(1);
		// This spot is used to make the player fall. The 3 that follow let the game-over screen
		// open on top of the scene.
		moveTo(1120, -200);
		Game.run(3);
		assertEquals("GameScene > GameOverScene", Game.sceneName());
	}

	static MaxInterstitialAd ad() {
		return (MaxInterstitialAd) get(AdManager.class, "interstitialAdAPL");
	}

	static void pause() {
		Game.startLevel(1);
		Game.tap(80, 650);
		assertEquals("GameScene > PauseScene", Game.sceneName());
	}

	static void assertRestarted(GameScene old) {
		// The restart must produce a new GameScene on level 1, with the player back within 40
		// pixels of x 160.
		Game.run(4);
		assertEquals("GameScene", Game.sceneName());
		assertNotSame(old, scene());
		assertEquals(1, get(scene(), "currentLevel"));
		assertEquals(160, scene().player.getX(), 40);
	}

	/** Signed out, a tap asks to connect; once connected, a tap opens the screen. */
	static void assertPlayGamesButton(float x, float y, String action, int code) {
		GoogleApiClient.setSignedInForTest(true);
		// A fresh client is built on every call, so each button starts out unconnected. This lets
		// the first tap below be the connect step.
		ResourcesManager.getInstance().mGoogleApiClient = new GoogleApiClient.Builder(Game.activity).build();
		Game.tap(x, y);
		// Robolectric's getNext... removes the started intent from its queue. A null result here
		// proves the first tap started nothing.
		assertNull(shadowOf(Game.activity).getNextStartedActivityForResult());
		assertTrue(ResourcesManager.getInstance().mGoogleApiClient.isConnected());
		Game.tap(x, y);
		IntentForResult started = shadowOf(Game.activity).getNextStartedActivityForResult();
		assertEquals(action, started.intent.getAction());
		assertEquals(code, started.requestCode);
	}

	static void assertPlayGamesButtons(float y, float achX, float leadX) {
		assertPlayGamesButton(achX, y, "com.google.android.gms.games.VIEW_ACHIEVEMENTS", 1234567);
		assertPlayGamesButton(leadX, y, "com.google.android.gms.games.VIEW_LEADERBOARDS", 123456);
	}

	static boolean rateAsked() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog only counts when it is showing and its message is exactly the rate string. A
		// stale or different dialog yields false.
		return dialog != null && dialog.isShowing() && Game.activity.getString(R.string.rate).equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	static int storeCards() {
		// The number of children under the store's entity is used as the number of cards. The full
		// store gives 14 and the free-coins store gives 6.
		return ((IEntity) get(ResourcesManager.getInstance().storeScene, "entity")).getChildCount();
	}

	@Test
	public void hudPauseButtonOpensPauseScreenAndFreezesPlay() {
		Game.startLevel(1);
		Game.key(32, true);
		Game.run(0.5f);
		Game.tap(80, 650);
		assertEquals("GameScene > PauseScene", Game.sceneName());
		assertNotNull(Game.find(Game.text("Pause")));
		// A HUD y of -1000 marks the pause state. The player position and the clock must then stay
		// the same across 2 more of play.
		assertEquals(-1000, hudY(), 0);
		assertFalse(scene().music.isPlaying());
		float x = scene().player.getX();
		Object time = get(scene(), "time");
		Game.run(2);
		assertEquals(x, scene().player.getX(), 0);
		assertEquals(time, get(scene(), "time"));
	}

	@Test
	public void appPauseDuringPlayOpensPauseScreen() {
		Game.startLevel(1);
		// This simulates the app losing focus in the middle of a level, without any tap.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(Game.activity);
		assertEquals("GameScene > PauseScene", Game.sceneName());
		assertEquals(-1000, hudY(), 0);
		assertFalse(scene().music.isPlaying());
	}

	@Test
	public void resumeGoesOnWhereItStopped() {
		pause();
		float x = scene().player.getX();
		int time = (Integer) get(scene(), "time");
		Game.tap(400, 102);
		assertEquals("GameScene", Game.sceneName());
		assertEquals(0, hudY(), 0);
		assertTrue(scene().music.isPlaying());
		// The position may drift by up to 1 pixel on resume. The clock counts down, so after
		// running 2 the stored time is lower.
		assertEquals(x, scene().player.getX(), 1);
		Game.run(2);
		assertTrue((Integer) get(scene(), "time") < time);
	}

	@Test
	public void pauseRestartStartsTheLevelAgain() {
		Game.startLevel(1);
		moveTo(900, 112);
		Game.run(0.2f);
		GameScene old = scene();
		Game.tap(80, 650);
		// Pause opens on the first tap and its restart button takes the second. Moving the player
		// first makes the return to x 160 a real check.
		Game.tap(600, 102);
		assertRestarted(old);
	}

	@Test
	public void pauseLevelSelectGoesToLevelSelect() {
		pause();
		Game.tap(800, 102);
		Game.run(3);
		assertEquals("LevelSelectScene", Game.sceneName());
	}

	@Test
	public void lastLifeLostShowsGameOver() {
		die();
		assertNotNull(Game.find(Game.text("Game over")));
		assertTrue(ResourcesManager.getInstance().gameFinishedInApp);
	}

	@Test
	public void gameOverReplayShowsInterstitialAndRestarts() {
		// With fill enabled the ad loads. It is ready after the death and no longer ready once the
		// replay tap has shown it.
		MaxInterstitialAd.setFillForTest(true);
		die();
		MaxInterstitialAd ad = ad();
		assertTrue(ad.isReady());
		GameScene old = scene();
		Game.tap(480, 232);
		assertFalse(ad.isReady());
		assertRestarted(old);
	}

	@Test
	public void gameOverLevelSelectGoesToLevelSelect() {
		die();
		Game.tap(720, 232);
		Game.run(3);
		assertEquals("LevelSelectScene", Game.sceneName());
	}

	@Test
	public void finishFlagShowsInterstitialAndLevelCompleteWindow() {
		MaxInterstitialAd.setFillForTest(true);
		reachFlag();
		MaxInterstitialAd ad = ad();
		assertTrue(ad.isReady());
		Game.run(9);
		// Waiting 9 after the flag both shows the ready interstitial and opens the window.
		assertFalse(ad.isReady());
		assertNotNull(Game.find(Game.text("Level complete!")));
		assertNotNull(Game.find(Game.text("New high score!")));
		int score = (Integer) get(scene(), "score");
		// A first clear stores a single entry of this run's score with 1 to 3 stars. The same
		// score becomes the whole Play Games total.
		assertTrue(Game.prefs("levels").getString("points0", "").matches(score + ",[123];"));
		assertEquals(score, Game.prefs("play_games").getInt("totalScoreGP", 0));
	}

	@Test
	public void levelCompleteRestartStartsTheLevelAgain() {
		finishLevel();
		GameScene old = scene();
		Game.tap(400, 187);
		assertRestarted(old);
	}

	@Test
	public void levelCompleteLevelSelectGoesToLevelSelect() {
		finishLevel();
		Game.tap(600, 187);
		Game.run(3);
		assertEquals("LevelSelectScene", Game.sceneName());
	}

	@Test
	public void levelCompleteNextStartsTheNextLevel() {
		finishLevel();
		Game.tap(800, 187);
		Game.run(4);
		assertEquals("GameScene", Game.sceneName());
		assertEquals(2, get(scene(), "currentLevel"));
	}

	@Test
	public void ratePromptNeverIsSavedInLevels() {
		finishLevel();
		assertTrue(rateAsked());
		// The neutral button is the "never" choice. The short run lets its click handler finish
		// before the preference is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Game.run(0.1f);
		assertTrue(Game.prefs("levels").getBoolean("gameRated", false));
	}

	@Test
	public void hudStoreOpensFullStoreAndPlayComesBack() {
		Game.startLevel(1);
		// The 7 coins set here must be saved to coinsCollectedGP when the store opens. They must
		// also still be in the scene when play resumes.
		scene().coinsCollected = 7;
		Game.tap(80, 550);
		assertEquals("GameScene > StoreScene", Game.sceneName());
		// A HUD y of -5000 marks the store state; returning from the store puts the HUD back at 0.
		assertEquals(-5000, hudY(), 0);
		assertEquals(14, storeCards());
		assertEquals(7, Game.prefs("play_games").getInt("coinsCollectedGP", 0));
		assertTrue(Game.prefs("levels").getBoolean("storeClicked", false));
		Game.tap(600, 160);
		assertEquals("GameScene", Game.sceneName());
		assertEquals(0, hudY(), 0);
		assertTrue(scene().music.isPlaying());
		assertEquals(7, scene().coinsCollected);
	}

	@Test
	public void hudPlusCoinsOpensFreeCoinsStore() {
		Game.startLevel(1);
		scene().coinsCollected = 7;
		Game.tap(805, 668);
		assertEquals("GameScene > StoreScene", Game.sceneName());
		assertEquals(6, storeCards());
		Game.tap(600, 160);
		assertEquals("GameScene", Game.sceneName());
		assertEquals(0, hudY(), 0);
		// Unlike the full store, coming back from the free-coins store leaves the scene's coin
		// count at 0.
		assertEquals(0, scene().coinsCollected);
	}

	@Test
	public void storeFromPauseComesBackToPause() {
		pause();
		Game.tap(720, 602);
		// The store opens on top of whichever overlay launched it, and closing it returns to that
		// same overlay.
		assertEquals("GameScene > PauseScene > StoreScene", Game.sceneName());
		Game.tap(600, 160);
		assertEquals("GameScene > PauseScene", Game.sceneName());
	}

	@Test
	public void storeFromGameOverComesBackToGameOver() {
		die();
		Game.tap(720, 602);
		assertEquals("GameScene > GameOverScene > StoreScene", Game.sceneName());
		Game.tap(600, 160);
		assertEquals("GameScene > GameOverScene", Game.sceneName());
	}

	@Test
	public void pausePlayGamesButtons() {
		pause();
		assertPlayGamesButtons(602, 480, 600);
	}

	@Test
	public void gameOverPlayGamesButtons() {
		die();
		assertPlayGamesButtons(602, 480, 600);
	}

	@Test
	public void levelCompletePlayGamesButtons() {
		finishLevel();
		// The level-complete window has its Play Games buttons at different positions from the
		// pause and game-over screens.
		assertPlayGamesButtons(652, 540, 660);
	}

	@Test
	public void finishedLevelSubmitsScoresAndAchievementsWhenSignedIn() {
		GoogleApiClient.setSignedInForTest(true);
		reachFlag();
		// The coin count is set after the flag but before the window step, so the submitted values
		// are the ones it reads.
		scene().coinsCollected = 5;
		Game.run(9);
		int score = (Integer) get(scene(), "score");
		assertEquals(Long.valueOf(score), Games.Leaderboards.getScore(Game.activity.getString(R.string.leaderboard_total_score)));
		assertEquals(Long.valueOf(5), Games.Leaderboards.getScore(Game.activity.getString(R.string.leaderboard_collected_coins)));
		assertEquals(5, Games.Achievements.getSteps(Game.activity.getString(R.string.achievement_100_coins_collected)));
		// With no enemies killed, the enemy achievement gets 0 steps. The coin achievement gets
		// the same 5 as the coin leaderboard.
		assertEquals(0, Games.Achievements.getSteps(Game.activity.getString(R.string.achievement_10_enemies_killed)));
	}
}
