/*
 * Starts the game, checks that it opens on the splash scene, and after Game.run(5) checks that it
 * shows the main menu with its play, sound and exit images.
 */
package com.taldetra.hedgehog.imposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class StartTest {
	@Test
	public void opensOnTheSplashAndReachesTheMainMenu() {
		Game.start();
		assertEquals("SplashScene", Game.sceneName());
		Game.run(5);
		assertEquals("MainMenuScene > MenuScene", Game.sceneName());
		assertNotNull(Game.find(Game.asset("play.png")));
		assertNotNull(Game.find(Game.asset("sound.png")));
		assertNotNull(Game.find(Game.asset("exit.png")));
	}
}
