/*
 * Plays real levels through the Game test helper to check bonus areas and checkpoints. Entering a
 * bonus area is checked by pipes in levels 3 and 5 and by a balloon in level 6. Leaving is checked
 * by the exit pipe in level 5 and the cloud exit in level 6. Each arrival is checked by player x,
 * camera left edge and playing music. Checkpoint tests cover replay after death, which restores
 * the checkpoint score, and level select or the next level, which clear the checkpoint. Private
 * GameScene fields are read and written by reflection.
 */
package com.taldetra.hedgehog.imposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taldetra.hedgehog.imposter.manager.ResourcesManager;
import com.taldetra.hedgehog.imposter.object.Player;
import com.taldetra.hedgehog.imposter.scene.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

@RunWith(GameTestRunner.class)
public class BonusAreaTest {
	private static GameScene scene() {
		return ResourcesManager.getInstance().gameScene;
	}

	/**
	 * Teleports the player (pixels to metres at 32) and runs 0.5 s so it settles before the next
	 * step.
	 */
	private static Player put(float x, float y) {
		Player p = scene().player;
		p.getBody().setTransform(x / 32f, y / 32f, 0);
		p.getBody().setLinearVelocity(0, 0);
		Game.run(0.5f);
		return p;
	}

	private static void downArrow() {
		Game.tap(180, 67);
	}

	/**
	 * The button is held for 0.3 s so that the jump registers.
	 */
	private static void jump() {
		Game.down(1104, 224);
		Game.run(0.3f);
		Game.up(1104, 224);
	}

	private static Field field(String name) throws Exception {
		Field f = GameScene.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Checks player x and the camera's left edge within 1 px, the music asset, and that the music
	 * is playing.
	 */
	private static void assertInLevel(float x, float cameraLeft, String music) {
		assertEquals(x, scene().player.getX(), 1);
		assertEquals(cameraLeft, Game.engine().getCamera().getXMin(), 1);
		assertEquals(music, scene().music.getAssetPath());
		assertTrue(scene().music.isPlaying());
	}

	@Test
	public void downArrowOnThePipeEntersTheUnderground() {
		Game.startLevel(3);
		Player p = put(928, 200);
		downArrow();
		Game.run(3);
		assertInLevel(2560, 2368 + 64, "mfx/underground.wav");
		assertTrue(scene().bonusBackEntity.isVisible());
		assertFalse(p.isSwimming);
	}

	@Test
	public void waterAreaSwimsAndTheExitPipeLeadsBack() {
		Game.startLevel(5);
		Player p = put(1376, 200);
		downArrow();
		Game.run(3);
		assertInLevel(2784, 2624 + 64, "mfx/water.wav");
		assertTrue(p.isSwimming);
		jump();
		assertNotNull(Game.find(Game.asset("swim_bubble.png")));
		Game.run(2);
		put(3744, 200);
		downArrow();
		Game.run(5);
		// Back in the main level, the camera's left edge sits 600 px left of the player.
		assertInLevel(1824, 1824 - 600, "mfx/world1.wav");
		assertEquals(704 - 576 + 60, p.getY(), 20);
		assertFalse(p.isSwimming);
		assertFalse(scene().bonusBackEntity.isVisible());
		assertTrue(p.bonusExit);
	}

	@Test
	public void balloonCarriesIntoTheCloudsAndTheirExitDropsBack() {
		Game.startLevel(6);
		put(512, 120);
		jump();
		Game.run(2.5f);
		assertNotNull(Game.find(Game.asset("balloon.png")));
		put(512, 320);
		jump();
		Game.run(3);
		assertInLevel(2784, 2624 + 64, "mfx/clouds.wav");
		assertTrue(scene().bonusBackEntity.isVisible());
		put(3700, 320);
		Game.run(2);
		assertInLevel(1856, 1856 - 600, "mfx/world1.wav");
		assertFalse(scene().bonusBackEntity.isVisible());
	}

	@Test
	public void replayAfterDeathStartsAtTheCheckpointWithItsScore() throws Exception {
		Game.startLevel(5);
		ResourcesManager rm = ResourcesManager.getInstance();
		put(1170, 120);
		// The score when the checkpoint is touched is the one a replay brings back, not the later
		// 900.
		field("score").setInt(scene(), 700);
		Game.down(300, 150);
		Game.run(1);
		Game.up(300, 150);
		assertTrue(rm.checkpointReached);
		field("score").setInt(scene(), 900);
		put(1664, 300);
		// Put at that spot, the player dies within 3 s and the game-over overlay opens.
		Game.run(3);
		assertEquals("GameScene > GameOverScene", Game.sceneName());
		Game.tap(480, 232);
		Game.run(5);
		assertEquals("GameScene", Game.sceneName());
		assertInLevel(1216, 1216 - 600, "mfx/world1.wav");
		assertEquals(700, field("score").getInt(scene()));
		// Pause, then the menu button that restarts the level from the start: the checkpoint and
		// score are cleared.
		Game.tap(80, 650);
		Game.run(1);
		Game.tap(600, 102);
		Game.run(5);
		assertFalse(rm.checkpointReached);
		assertInLevel(160, 0, "mfx/world1.wav");
		assertEquals(0, field("score").getInt(scene()));
	}

	@Test
	public void levelSelectAndNextLevelClearTheCheckpoint() throws Exception {
		Game.startLevel(5);
		ResourcesManager rm = ResourcesManager.getInstance();
		put(1230, 120);
		assertTrue(rm.checkpointReached);
		Game.tap(80, 650);
		Game.run(1);
		Game.tap(800, 102);
		Game.run(5);
		Game.tap(900, 620);
		Game.run(5);
		assertInLevel(160, 0, "mfx/world1.wav");
		put(1230, 120);
		assertTrue(rm.checkpointReached);
		// Reaches the level end; the tap that follows is the level-complete Next button.
		put(2030, 300);
		Game.run(10);
		Game.tap(800, 187);
		Game.run(5);
		assertFalse(rm.checkpointReached);
		assertEquals(6, field("currentLevel").getInt(scene()));
		assertInLevel(160, 0, "mfx/world1.wav");
	}
}
