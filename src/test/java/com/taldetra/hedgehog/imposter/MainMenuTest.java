/*
 * Checks what the main menu does at startup and on its buttons: launch counters, saved and default
 * volumes, music, the cookie and rate dialogs, the play button, the sound screen sliders and the
 * exit on back. Preferences written before Game.start stand in for earlier launches. The helpers
 * find a showing dialog by title, drag across a slider and read the knob positions.
 */
package com.taldetra.hedgehog.imposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.taldetra.hedgehog.imposter.manager.ResourcesManager;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(GameTestRunner.class)
public class MainMenuTest {
	/**
	 * Tolerance for float volumes read back from preferences and sound managers.
	 */
	private static final float DELTA = 0.001f;

	/**
	 * Returns the first showing AlertDialog whose title equals the given string resource, or null.
	 */
	private static AlertDialog shown(int title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && Game.activity.getString(title).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/**
	 * Every down, move and up runs one frame, so the slider sees a gradual drag.
	 */
	private static void drag(float x, float y, float toX) {
		Game.down(x, y);
		Game.move((x + toX) / 2, y);
		Game.move(toX, y);
		Game.up(toX, y);
	}

	private static List<Float> knobs() {
		return Game.visible().stream().filter(Game.asset("slider_button.png")).map(IEntity::getX).collect(Collectors.toList());
	}

	/**
	 * Uses the application because Game.activity is not set before start; mode 0 is MODE_PRIVATE.
	 */
	private static SharedPreferences.Editor saved(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).edit();
	}

	@Test
	public void secondLaunchCountsKeepsSavedVolumePlaysMusicAndShowsNoDialog() {
		// Counters at 1 make this launch the second: firstStart and timesPlayedGP both become 2.
		// The music volume, never saved, is stored as 0.2, the saved 0.4 for effects is kept, and
		// no dialog appears.
		saved("sound").putInt("firstStart", 1).putFloat("sound_effects", 0.4f).commit();
		saved("play_games").putInt("timesPlayedGP", 1).commit();
		saved("cookie_google_play_policy").putBoolean("isFirstRun", false).commit();
		saved("android_rate_pref_file").putLong("android_rate_install_date", 1).putInt("android_rate_launch_times", 1).commit();
		Game.start();
		Game.run(5);
		SharedPreferences sound = Game.prefs("sound");
		assertEquals(2, sound.getInt("firstStart", 0));
		assertEquals(0.2f, sound.getFloat("sound_music", 0), DELTA);
		assertEquals(0.4f, sound.getFloat("sound_effects", 0), DELTA);
		assertEquals(2, Game.prefs("play_games").getInt("timesPlayedGP", 0));
		assertEquals(0.2f, Game.engine().getMusicManager().getMasterVolume(), DELTA);
		assertEquals(0.4f, Game.engine().getSoundManager().getMasterVolume(), DELTA);
		assertTrue(ResourcesManager.getInstance().menu_music.isPlaying());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void playShowsLoadingThenLevelSelect() {
		Game.start();
		Game.run(5);
		// Down and up with only a frame each still triggers play; LoadingScene shows first, and
		// after a second level select leads the chain.
		Game.down(700, 200);
		Game.up(700, 200);
		assertEquals("LoadingScene", Game.sceneName());
		Game.run(1);
		assertEquals("LevelSelectScene", Game.sceneName().split(" ")[0]);
	}

	@Test
	public void soundScreenSlidersSetAndSaveVolumesAndConfirmReturns() {
		Game.start();
		Game.run(5);
		// The sound screen opens as a child scene and the menu's play sprite is hidden.
		Game.tap(1100, 200);
		assertEquals("MainMenuScene > SoundAdjustScreen", Game.sceneName());
		assertNull(Game.find(Game.asset("play.png")));
		// Dragging the effects knob from 800 to 600 sets 0.5 while moving and saves it on release.
		Game.down(800, 602);
		Game.move(600, 602);
		assertEquals(0.5f, Game.engine().getSoundManager().getMasterVolume(), DELTA);
		Game.up(600, 602);
		assertEquals(0.5f, Game.prefs("sound").getFloat("sound_effects", 0), DELTA);
		// Dragging the music knob from 480 to 1000 sets and saves 1.
		drag(480, 437, 1000);
		assertEquals(1f, Game.engine().getMusicManager().getMasterVolume(), DELTA);
		assertEquals(1f, Game.prefs("sound").getFloat("sound_music", 0), DELTA);
		// The confirm tap returns to the menu, and reopening the screen shows the knobs at x 300
		// and 500.
		Game.tap(600, 232);
		Game.run(0.2f);
		assertEquals("MainMenuScene > MenuScene", Game.sceneName());
		assertNotNull(Game.find(Game.asset("play.png")));
		Game.tap(1100, 200);
		assertEquals(List.of(300f, 500f), knobs());
	}

	@Test
	public void exitShowsTheRateDialogOnly() {
		Game.start();
		Game.run(5);
		assertNull(shown(hotchemi.android.rate.R.string.rate_dialog_title));
		// Exit only brings up the rate dialog; the menu scene stays as it was.
		Game.tap(900, 200);
		Game.run(0.2f);
		assertNotNull(shown(hotchemi.android.rate.R.string.rate_dialog_title));
		assertEquals("MainMenuScene > MenuScene", Game.sceneName());
	}

	@Test
	public void backOnTheMenuExitsTheProgram() {
		Game.start();
		Game.run(5);
		// The array lets the anonymous SecurityManager record the exit code.
		final int[] status = { -1 };
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission keeps the rest of the run working.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			Game.back();
			fail("back did not exit");
		} catch (SecurityException e) {
			assertEquals(0, status[0]);
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@Test
	public void rateDialogAppearsByItselfOnTheThirdLaunch() {
		saved("cookie_google_play_policy").putBoolean("isFirstRun", false).commit();
		// Two earlier launches saved, so this third one shows the rate dialog unprompted and
		// stores 3.
		saved("android_rate_pref_file").putLong("android_rate_install_date", 1).putInt("android_rate_launch_times", 2).commit();
		Game.start();
		Game.run(5);
		assertNotNull(shown(hotchemi.android.rate.R.string.rate_dialog_title));
		assertEquals(3, Game.prefs("android_rate_pref_file").getInt("android_rate_launch_times", 0));
	}

	@Test
	public void cookieDialogOnFirstRunStoresItsButton() {
		// With nothing saved the cookie dialog shows, and isFirstRun only turns false once its
		// neutral button is clicked.
		Game.start();
		Game.run(5);
		AlertDialog cookie = shown(R.string.cookies_title);
		assertNotNull(cookie);
		assertTrue(Game.prefs("cookie_google_play_policy").getBoolean("isFirstRun", true));
		cookie.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Game.run(0.2f);
		assertFalse(cookie.isShowing());
		assertFalse(Game.prefs("cookie_google_play_policy").getBoolean("isFirstRun", true));
	}
}
